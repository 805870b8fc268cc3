/*
 * Holds typed references to the views of the video player screen layout. inflate creates the
 * layout and passes it to bind. bind looks up every required child by id, then either builds the
 * binding or throws naming the first id that was not found. Callers then use the binding through
 * its public fields and getRoot.
 */
package app.player.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.player.view.VideoSeekBar;

public final class VideoPlayerBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    public final FrameLayout flVideo;

    public final ImageView ivContainer;

    public final ImageView ivFullScreen;

    public final ImageView ivLock;

    public final ImageView ivStopPause;

    public final LinearLayout llControl;

    @NonNull
    public final DGNavigationBar navBar;

    public final ProgressBar playLoading;

    /**
     * Same object as root, since bind uses the cast root view for both fields.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final VideoSeekBar videoSeekBar;

    public VideoPlayerBinding(RelativeLayout root, FrameLayout flVideo, ImageView ivContainer,
            ImageView ivFullScreen, ImageView ivLock, ImageView ivStopPause, LinearLayout llControl,
            DGNavigationBar navBar, ProgressBar playLoading, RelativeLayout rootLayout, TextView tvError,
            VideoSeekBar videoSeekBar) {
        this.root = root;
        this.flVideo = flVideo;
        this.ivContainer = ivContainer;
        this.ivFullScreen = ivFullScreen;
        this.ivLock = ivLock;
        this.ivStopPause = ivStopPause;
        this.llControl = llControl;
        this.navBar = navBar;
        this.playLoading = playLoading;
        this.rootLayout = rootLayout;
        this.tvError = tvError;
        this.videoSeekBar = videoSeekBar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated without attaching and then added by hand, so the returned root is the
     * layout's own root rather than the parent. Passing attachToParent as true requires a non-null
     * parent.
     */
    public static VideoPlayerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.player_activity_video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order inside the labelled block, and each sets id before searching. A
     * break therefore leaves id holding the first missing view, and control drops to the exception
     * after the block.
     */
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        // id of the first view that could not be found
        int id;
        missingId:
        {

            id = R.id.fl_video;
            FrameLayout flVideo = rootView.findViewById(R.id.fl_video);
            if (flVideo == null) {
                break missingId;
            }

            id = R.id.iv_container;
            ImageView ivContainer = rootView.findViewById(R.id.iv_container);
            if (ivContainer == null) {
                break missingId;
            }

            id = R.id.iv_full_screen;
            ImageView ivFullScreen = rootView.findViewById(R.id.iv_full_screen);
            if (ivFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_lock;
            ImageView ivLock = rootView.findViewById(R.id.iv_lock);
            if (ivLock == null) {
                break missingId;
            }

            id = R.id.iv_stop_pause;
            ImageView ivStopPause = rootView.findViewById(R.id.iv_stop_pause);
            if (ivStopPause == null) {
                break missingId;
            }

            id = R.id.ll_control;
            LinearLayout llControl = rootView.findViewById(R.id.ll_control);
            if (llControl == null) {
                break missingId;
            }

            id = R.id.nav_bar;
            DGNavigationBar navBar = rootView.findViewById(R.id.nav_bar);
            if (navBar == null) {
                break missingId;
            }

            id = R.id.play_loading;
            ProgressBar playLoading = rootView.findViewById(R.id.play_loading);
            if (playLoading == null) {
                break missingId;
            }

            // The root view must itself be a RelativeLayout, or this cast throws
            // ClassCastException; id is not updated because no lookup happens here.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.tv_error;
            TextView tvError = rootView.findViewById(R.id.tv_error);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.video_seek_bar;
            VideoSeekBar videoSeekBar = rootView.findViewById(R.id.video_seek_bar);
            if (videoSeekBar == null) {
                break missingId;
            }

            return new VideoPlayerBinding((RelativeLayout) rootView, flVideo, ivContainer, ivFullScreen,
                    ivLock, ivStopPause, llControl, navBar, playLoading, rootLayout, tvError, videoSeekBar);
        }
        // Reached only through a break; the id is turned into its resource name so the exception
        // message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
