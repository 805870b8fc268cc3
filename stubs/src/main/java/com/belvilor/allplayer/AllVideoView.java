/*
 * Stand-in for the allplayer SDK's AllVideoView (com.belvilor.allplayer; the SDK plays and renders
 * with native code and is served nowhere). This view hands playback on to android.media.MediaPlayer
 * and shows the frames in a TextureView child; it reports its state through
 * OnPlayerstateListener with the SDK's codes: 20002 playing, 20003 paused, 20004 resumed,
 * 20005 done, 20006 error, 20007 stopped.
 */
package com.belvilor.allplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.belvilor.allplayer.listener.OnPlayerstateListener;

import java.io.IOException;

public class AllVideoView extends FrameLayout {
    public static final int STATE_PLAYING = 20002;
    public static final int STATE_PAUSE = 20003;
    public static final int STATE_RESUME = 20004;
    public static final int STATE_DONE = 20005;
    public static final int STATE_ERROR = 20006;
    public static final int STATE_STOPPED = 20007;

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private boolean paused;
    private OnPlayerstateListener stateListener;

    public AllVideoView(Context context) {
        this(context, null);
    }

    public AllVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPlayerstateListener(OnPlayerstateListener listener) {
        stateListener = listener;
    }

    /**
     * Plays url from the start, dropping what played before. Playing is reported once the source
     * is prepared and started; a source that cannot be opened, or a call before
     * AllPlayerJni.init, is reported as an error.
     */
    public void play(String url) {
        releasePlayer();
        if (AllPlayerJni.getCachePath() == null) {
            notifyState(STATE_ERROR, "player not initialized");
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mp.start();
            notifyState(STATE_PLAYING, "playing");
        });
        player.setOnCompletionListener(mp -> notifyState(STATE_DONE, "done"));
        player.setOnErrorListener((mp, what, extra) -> {
            notifyState(STATE_ERROR, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            notifyState(STATE_ERROR, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The SDK's flag is not documented; the stand-in does not use it.
     */
    public void pause(boolean flag) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            notifyState(STATE_PAUSE, "pause");
        }
    }

    /**
     * The SDK's flag is not documented; the stand-in does not use it.
     */
    public void resume(boolean flag) {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
            notifyState(STATE_RESUME, "resume");
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            releasePlayer();
            notifyState(STATE_STOPPED, "stopped");
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
    }

    private void notifyState(int code, String msg) {
        if (stateListener != null) {
            stateListener.onChagnState(code, msg);
        }
    }
}
