/*
 * Plays one video with the Aliyun player inside a fragment, drawing frames on a TextureView.
 * onCreateView loads the preview image, sizes the view, creates the player with auto-play, and
 * attaches the surface callbacks and event listeners. onViewCreated then calls play, which sets
 * the URL source and prepares it. The listeners report progress, buffering, errors and completion
 * to the shared listener field, and the rendering-start listener hides the cover image. The paused
 * flag records the last pause or resume made here and decides which way reset toggles.
 */
package app.player.insets;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.DGUIKit;
import com.bratetia.library.uikit.base.IDGImageEngine;

import app.device.ScreenUtils;

/**
 * 阿里播放器
 */
public class AliPlayerFragment extends BasePlayerFragment {
    public TextureView textureView;

    public AliPlayer player;

    public ImageView coverImage;

    /**
     * Surface that wraps the texture while it exists. It is created when the texture becomes
     * available, and released and cleared when the texture is destroyed.
     */
    private Surface playerSurface;

    /**
     * Set by pause and cleared by play, release and reset. reset reads it to choose between
     * resuming and pausing.
     */
    public boolean paused;

    @Override
    public void play() {
        String url = videoBean == null ? null : videoBean.getVideoUrl();
        // An empty or missing URL is reported with code 0 and nothing is prepared. paused is left
        // unchanged in that case.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(0, "url is empty");
            }
            return;
        }
        // Playback begins from the prepared callback, where PlayerPreparedListener calls start.
        if (player != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            player.setDataSource(urlSource);
            player.prepare();
        }
        paused = false;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
        // paused is set even when the player is null, and the listener still gets onStop.
        paused = true;
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * BasePlayerFragment calls this from onResume. It is the counterpart of pause, which runs from
     * onPause: it restarts playback and reports onStart.
     */
    @Override
    public void release() {
        //恢复播放
        if (player != null) {
            player.start();
        }
        paused = false;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void seekTo(long progress) {
        if (player != null) {
            player.seekTo(progress, IPlayer.SeekMode.Accurate);
        }
    }

    @Override
    public void updateVideoSize(int orientation) {
        // Until onCreateView sets the texture view, this returns without storing the orientation.
        if (textureView == null) {
            return;
        }
        this.orientation = orientation;
        // 视频宽高
        int width = videoBean == null ? 0 : videoBean.getPreviewWidth();
        int height = videoBean == null ? 0 : videoBean.getPreviewHeight();
        // A missing or non-positive preview size falls back to a 16:9 ratio.
        if (width <= 0 || height <= 0) {
            width = 16;
            height = 9;
        }
        // Width fills the screen and height keeps the ratio by integer division. For example, a
        // 1080 wide screen and a 1920x1080 preview give 1080*1080/1920 = 607.
        textureView.getLayoutParams().width = ScreenUtils.getScreenWidth();
        textureView.getLayoutParams().height = ScreenUtils.getScreenWidth() * height / width;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.player_fragment_ali_video, container, false);

        // 加载视频预览图
        coverImage = view.findViewById(R.id.iv_video_bg);
        // The cover shows the preview picture until the first frame renders, when
        // PlayerRenderingStartListener hides it.
        IDGImageEngine imageEngine = DGUIKit.getInstance().getImageEngine();
        imageEngine.loadImage(coverImage, videoBean == null ? null : videoBean.getPreviewImage());

        // 获取textureView
        textureView = view.findViewById(R.id.texture_view);

        // 刷新屏幕适配大小
        updateVideoSize(orientation);

        //创建播放器对象
        player = AliPlayerFactory.createAliPlayer(view.getContext());

        // 设置自动播放
        player.setAutoPlay(true);

        // 设置SurfaceTextureListener
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player draws onto a Surface built from the new texture. The Surface is kept
                // so it can be released when the texture is destroyed.
                playerSurface = new Surface(surface);
                player.setSurface(playerSurface);
                // 视频宽高
                int width1 = width;
                int height1 = height;
                // This resize uses the texture's own width and height, not the preview size, and
                // falls back to 16:9 when either is zero or less.
                if (width <= 0 || height <= 0) {
                    width1 = 16;
                    height1 = 9;
                }
                textureView.getLayoutParams().width = ScreenUtils.getScreenWidth();
                textureView.getLayoutParams().height = ScreenUtils.getScreenWidth() * height1 / width1;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                player.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the surface is released. Returning true lets the
                // TextureView release the SurfaceTexture itself.
                player.setSurface(null);
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // 设置错误监听
        player.setOnErrorListener(new PlayerErrorListener(this));
        // The listeners are set here, before onViewCreated calls play, so the callbacks for the
        // first source reach them.
        player.setOnPreparedListener(new PlayerPreparedListener(this));
        player.setOnCompletionListener(new PlayerCompletionListener(this));
        player.setOnRenderingStartListener(new PlayerRenderingStartListener(this));
        player.setOnInfoListener(new PlayerInfoListener(this));
        player.setOnLoadingStatusListener(new PlayerLoadingListener(this));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        play();
    }

    @Override
    public void reset() {
        // Toggles playback. A paused player is started and reports onStart; otherwise it is paused
        // and reports onStop. With no player it does nothing.
        if (player == null) return;
        if (paused) {
            if (player != null) {
                player.start();
            }
            paused = false;
            if (listener != null) {
                listener.onStart();
            }
        } else {
            if (player != null) {
                player.pause();
            }
            paused = true;
            if (listener != null) {
                listener.onStop();
            }
        }
    }
}
