/*
 * Plays one video with the AllPlayer view inside a fragment. onCreateView sets Belvilor API
 * logging and the client nonce, and loads and initialises the native player with a folder under
 * the app cache. It then inflates the layout, sizes the video view and loads the preview image
 * with Glide. onViewCreated attaches PlayerStateListener, which keeps the status field in step
 * with player events, and starts playback half a second later. pause, release and reset act on
 * that status.
 */
package app.player.insets;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.allplayer.AllPlayerJni;
import com.belvilor.allplayer.AllVideoView;
import com.belvilor.allplayer.MediaStatus;
import com.belvilor.http.BelvilorApi;
import com.bratetia.dgxqb.R;
import com.bumptech.glide.Glide;
import com.bratetia.library.base.FrameworkFacade;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.FileUtils2;
import app.device.ScreenUtils;
import app.device.UdidUtils;
import app.util.AppUtils;

/**
 * AmsPlayer播放器
 */
public class AmsPlayerFragment extends BasePlayerFragment {


    public AllVideoView videoView;

    public ImageView coverImage;

    /**
     * Last state reported by PlayerStateListener. It is NONE until the first event and again after
     * completion, and in NONE reset calls play.
     */
    public MediaStatus status = MediaStatus.NONE;

    // ---------------- 播放器方法

    @Override
    public void play() {
        if (listener != null) {
            // The buffering indicator is shown before the URL check, so an empty URL reports error
            // 20006 while the indicator is visible.
            listener.onBuffering(View.VISIBLE);
        }
        String url = videoBean == null ? null : videoBean.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(20006, "url is empty");
            }
            return;
        }
        videoView.play(url);
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause(false);
        }
    }

    @Override
    public void stop() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    @Override
    public void release() {
        // 恢复播放
        if (videoView != null && status == MediaStatus.PAUSE) {
            videoView.resume(false);
        }
    }

    @Override
    public void updateVideoSize(int orientation) {
        if (videoView == null) {
            return;
        }
        this.orientation = orientation;
        // 视频宽高
        int width = videoBean == null ? 0 : videoBean.getPreviewWidth();
        int height = videoBean == null ? 0 : videoBean.getPreviewHeight();
        if (width <= 0 || height <= 0) {
            width = 16;
            height = 9;
        }

        // Sized to the screen width, with the height scaled to the preview ratio or to 16:9. For
        // example, a 1080 wide screen gives 1080*9/16 = 607.
        videoView.getLayoutParams().width = ScreenUtils.getScreenWidth();
        videoView.getLayoutParams().height = ScreenUtils.getScreenWidth() * height / width;
    }

    @Override
    public void reset() {
        // Toggles by status: PLAYING pauses and PAUSE resumes. Any other state, such as NONE,
        // STOPPED or ERROR, starts playback from the URL again.
        switch (status) {
            case PLAYING:
                if (videoView != null) {
                    videoView.pause(false);
                }
                break;
            case PAUSE:
                if (videoView != null && status == MediaStatus.PAUSE) {
                    videoView.resume(false);
                }
                break;
            default:
                play();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换播放器视图大小
        updateVideoSize(newConfig.orientation);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 初始化播放器内核
        BelvilorApi.getInstance().setEnableLog(AppUtils.isDebug());
        BelvilorApi.getInstance().setClientNonce(UdidUtils.getUdid());
        AllPlayerJni.loadLibrariesOnce(null, FrameworkFacade.INSTANCE.getPlatform().getApp());
        String playerCachePath = FrameworkFacade.INSTANCE.getPlatform().getApp().getCacheDir()
                .getAbsolutePath() + "/amsplayer";
        // The cache folder is created if it is absent, then passed to init.
        FileUtils2.createOrExistsDir(playerCachePath);
        AllPlayerJni.init(playerCachePath, 7);

        View view = inflater.inflate(R.layout.player_fragment_ams_video, container, false);

        // 获取播放器视图
        videoView = view.findViewById(R.id.all_video_view);

        // 加载视频预览图
        coverImage = view.findViewById(R.id.iv_video_bg);

        // 刷新屏幕适配大小
        updateVideoSize(orientation);

        // 加载预览图
        // The request is bound to this fragment's lifecycle. The preview image then loads into
        // coverImage.
        Glide.with(this).load(videoBean == null ? null : videoBean.getPreviewImage())
                .into(coverImage);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The state listener posts its callbacks through this view, so it is attached only once
        // the view exists.
        videoView.setOnPlayerstateListener(new PlayerStateListener(this, view));

        // 启动播放器
        view.postDelayed(this::play, 500L);
    }
}
