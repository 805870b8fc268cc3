/*
 * Part of the Aliyun Player SDK stand-in: an AliPlayer over android.media.MediaPlayer, with no
 * rendering engine of its own (frames go to the Surface given by setSurface). It reports the
 * events the SDK reports: prepared, rendering start, loading begin/end, buffered and current
 * position (every 500 ms while playing), completion and errors. Callbacks run on the thread that
 * created the player (its Looper), as MediaPlayer's do.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.IOException;

class MediaAliPlayer implements AliPlayer {
    static final long POSITION_INTERVAL_MS = 500;

    private final Handler handler;
    private MediaPlayer mediaPlayer;
    private UrlSource source;
    private Surface surface;
    private boolean autoPlay;
    private boolean prepared;
    private boolean released;

    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnRenderingStartListener renderingStartListener;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingStatusListener;

    private final Runnable positionReport = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                sendInfo(InfoCode.CurrentPosition, mediaPlayer.getCurrentPosition(), null);
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    MediaAliPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : context.getMainLooper());
    }

    @Override
    public void setDataSource(UrlSource urlSource) {
        source = urlSource;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Prepares the source set last, asynchronously. A source that cannot be opened is reported
     * through the error listener.
     */
    @Override
    public void prepare() {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (autoPlay) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(positionReport);
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(positionReport);
            sendError(errorCodeOf(what, extra), "MediaPlayer error " + what + "/" + extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Only the start and end of buffering are passed on; this stub never calls
                // onLoadingProgress, which the Aliyun player calls with percent and speed while
                // loading.
                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadingBegin();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadingEnd();
                }
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) ->
                sendInfo(InfoCode.BufferedPosition, (long) mp.getDuration() * percent / 100, null));
        try {
            player.setDataSource(source == null ? null : source.getUri());
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            sendError(ErrorCode.ERROR_DATASOURCE_INVALID, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            handler.removeCallbacks(positionReport);
            handler.post(positionReport);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(positionReport);
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        handler.removeCallbacks(positionReport);
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        released = true;
    }

    @Override
    public void seekTo(long position, SeekMode mode) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position, mode == SeekMode.Accurate
                    ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * MediaPlayer follows a new surface size by itself; there is nothing to redo.
     */
    @Override
    public void surfaceChanged() {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(positionReport);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void sendInfo(InfoCode code, long value, String msg) {
        if (infoListener != null) {
            InfoBean infoBean = new InfoBean();
            infoBean.setCode(code);
            infoBean.setExtraValue(value);
            infoBean.setExtraMsg(msg);
            infoListener.onInfo(infoBean);
        }
    }

    private void sendError(ErrorCode code, String msg) {
        if (errorListener != null) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(code);
            errorInfo.setMsg(msg);
            errorListener.onError(errorInfo);
        }
    }

    static ErrorCode errorCodeOf(int what, int extra) {
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            return ErrorCode.ERROR_LOADING_TIMEOUT;
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            return ErrorCode.ERROR_NETWORK_IO;
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            return ErrorCode.ERROR_CODEC_UNSUPPORTED;
        }
        return ErrorCode.ERROR_UNKNOWN;
    }
}
