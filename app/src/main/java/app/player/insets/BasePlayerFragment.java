/*
 * Holds the state and lifecycle wiring shared by the player fragments. The video bean comes from
 * saved state or from arguments under one key, and is saved back under that key. The Fragment
 * lifecycle maps onto the player controls: onPause calls pause, onResume calls release and
 * onDestroy calls stop. Subclasses supply the sizing and the control methods.
 */
package app.player.insets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratetia.module.player.bean.VideoPlayerBean;

import app.device.ScreenUtils;
import app.player.MediaPlayerControl;

/**
 * 播放器基类
 */
public abstract class BasePlayerFragment extends Fragment implements MediaPlayerControl {

    public VideoPlayerBean videoBean;

    public MediaPlayerListener listener;

    /**
     * Holds -1 until onCreateView sets it to 1 in landscape or 0 otherwise.
     */
    public int orientation = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so a recreated fragment keeps the bean it
        // last saved. With neither, the bean stays null.
        if (savedInstanceState != null) {
            videoBean = (VideoPlayerBean) savedInstanceState.getSerializable("key_video_player");
        } else {
            Bundle arguments = getArguments();
            videoBean = arguments == null ? null : (VideoPlayerBean) arguments.getSerializable("key_video_player");
        }
        orientation = ScreenUtils.isLandscape() ? 1 : 0;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        release();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("key_video_player", videoBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing here; subclasses that can seek override it. The int overload widens its
     * argument and forwards to this method.
     */
    public void seekTo(long progress) {
    }

    @Override
    public void seekTo(int pos) {
        seekTo((long) pos);
    }

    /**
     * Sizes the player's view for the screen after an orientation change.
     */
    public abstract void updateVideoSize(int orientation);

    /**
     * Called by the activity with the orientation it has just requested.
     */
    public void onOrientationChanged(int orientation) {
        updateVideoSize(orientation);
    }

}
