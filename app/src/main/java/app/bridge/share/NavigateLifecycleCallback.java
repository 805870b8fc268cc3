/*
 * Lifecycle hook that NavigateMiniProgramFunction registers when a mini program launch wants a
 * response. When the page resumes, it schedules a WxCancelTask, which reports a cancel if WeChat
 * has not delivered a result by then. State is shared through the page's lastJsMethodName and the
 * pending callback on the WeChatShareHandler singleton.
 */
package app.bridge.share;

import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;

import app.log.Logger;
import app.share.wechat.MiniProgramCallback;
import app.share.wechat.WeChatShareHandler;
import app.util.AppUtils;
import app.bridge.page.PageContext;

import java.util.Objects;

public class NavigateLifecycleCallback extends IBridgeSourceLifecycleCallback.Impl {
    public final NavigateMiniProgramFunction function;
    public final IBridgeSource source;

    public NavigateLifecycleCallback(NavigateMiniProgramFunction navigateMiniProgramFunction, IBridgeSource iBridgeSource) {
        this.function = navigateMiniProgramFunction;
        this.source = iBridgeSource;
    }

    @Override
    public void onResume(IBridgeSource source2, Object obj) {
        super.onResume(source2, obj);
        IBridgeSource bridgeSource = this.source;
        // For a PageContext source, the check runs only while the last recorded method is the mini
        // program launch; a source of any other type always goes on to the check.
        if (bridgeSource instanceof PageContext) {
            String lastMethod = ((PageContext) bridgeSource).pageConfig().lastJsMethodName;
            Objects.requireNonNull(this.function);
            if (!TextUtils.equals(lastMethod, "navigateToMiniProgram")) {
                return;
            }
        }
        Logger.log("存在跳转微信授权，检查取消场景");
        // A null callback means no launch is pending, so nothing is scheduled.
        MiniProgramCallback miniProgramCallback = WeChatShareHandler.Holder.instance.callback;
        if (miniProgramCallback != null) {
            // Wait a moment for the WeChat result before treating the jump as cancelled
            AppUtils.postDelayed(1000L, new WxCancelTask(miniProgramCallback));
        }
    }
}
