/*
 * Turns Aliyun info events into listener calls. The current position becomes onProgress together
 * with the player's duration, and the buffered position becomes onDurationChanged. Four error-like
 * codes become onError with the code's value and the extra message.
 */
package app.player.insets;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;

public final class PlayerInfoListener implements IPlayer.OnInfoListener {
    public final AliPlayerFragment fragment;

    public PlayerInfoListener(AliPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onInfo(InfoBean infoBean) {
        // With no listener set, every info event is dropped.
        if (fragment.listener == null) return;
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            fragment.listener.onProgress(infoBean.getExtraValue(),
                    fragment.player.getDuration());
        } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
            fragment.listener.onDurationChanged(infoBean.getExtraValue());
        } else if (infoBean.getCode() == InfoCode.NetworkRetry
                || infoBean.getCode() == InfoCode.VideoRenderInitError
                || infoBean.getCode() == InfoCode.VideoDecoderDeviceError
                || infoBean.getCode() == InfoCode.VideoCodecNotSupport) {
            fragment.listener.onError(infoBean.getCode().getValue(), infoBean.getExtraMsg());
        }
    }
}
