/*
 * Delayed check posted by NavigateLifecycleCallback when the page resumes after a mini program
 * launch. When it runs, and WeChatShareHandler still holds the same pending callback with no
 * result, it sends that callback a Bundle with code -2. WxResultCallback reads that code as a user
 * cancel. The pending callback is then cleared, so it is not reported twice.
 */
package app.bridge.share;

import android.os.Bundle;

import app.share.wechat.MiniProgramCallback;
import app.share.wechat.WeChatShareHandler;

import java.util.Objects;

public final class WxCancelTask implements Runnable {

    /**
     * The callback that was pending when the task was posted; the comparison leaves a newer
     * launch's callback alone.
     */
    public final MiniProgramCallback callback;

    public WxCancelTask(MiniProgramCallback miniProgramCallback) {
        this.callback = miniProgramCallback;
    }

    @Override
    public final void run() {
        MiniProgramCallback miniProgramCallback = this.callback;
        WeChatShareHandler weChatShareHandler = WeChatShareHandler.Holder.instance;
        MiniProgramCallback miniProgramCallback2 = weChatShareHandler.callback;
        // No result arrived for the still pending callback: report it as cancelled
        if (weChatShareHandler.result == null && miniProgramCallback2 != null && Objects.equals(
                miniProgramCallback,
                miniProgramCallback2
        )) {
            // Only the code is set; the message and extra data stay absent.
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "wx_result_code",
                    -2
            );
            miniProgramCallback2.onResult(bundle);
            WeChatShareHandler.Holder.instance.callback = null;
        }
    }
}
