/*
 * Posts a cancel result to the pending mini-program callback on the shared WeChatShareHandler,
 * then clears that callback. It does this only while no result has been recorded on that handler.
 */
package app.auth.bridge;

import android.os.Bundle;

import app.log.Logger;
import app.share.wechat.MiniProgramCallback;
import app.share.wechat.WeChatShareHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * 小程序回调模拟器，模拟取消回调
 */
public final class MiniAppCancelTask implements Runnable {
    public static final MiniAppCancelTask INSTANCE = new MiniAppCancelTask();

    @Override
    public final void run() {
        WeChatShareHandler handler = WeChatShareHandler.Holder.INSTANCE;
        // When a result is already set, the task only logs it and leaves the stored callback
        // untouched.
        if (handler.result != null) {
            Logger.log(Intrinsics.stringPlus("小程序回调结果", WeChatShareHandler.Holder.INSTANCE.result));
            return;
        }
        MiniProgramCallback callback = handler.callback;
        if (callback != null) {
            // The bundle carries only this result code and no other field.
            Bundle bundle = new Bundle();
            bundle.putInt("wx_result_code", -2);
            callback.onResult(bundle);
        }
        // Cleared even when no callback was set, so a second run finds nothing to call.
        WeChatShareHandler.Holder.INSTANCE.callback = null;
        Logger.log("模拟小程序取消");
    }
}
