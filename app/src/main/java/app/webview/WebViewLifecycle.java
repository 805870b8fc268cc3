/*
 * Forwards activity lifecycle events to one WebView. onPause pauses the view and its JavaScript
 * timers, and onResume undoes both. onDestroy resumes the timers and then, on the main thread
 * only, blanks, stops, detaches and clears the WebView before destroying it. Each method skips a
 * null WebView.
 */
package app.webview;

import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import app.bridge.Lifecycle;

public class WebViewLifecycle implements Lifecycle{

    public final WebView webView;

    public WebViewLifecycle(WebView webView){
        this.webView = webView;
    }

    /**
     * 销毁生命周期
     *
     * <p>清理资源，停止加载，移除视图等</p>
     */
    @Override
    public void onDestroy() {
        if(this.webView!=null) {
            // Timers are process-wide across WebViews, so they are resumed even when destruction
            // is skipped, keeping other WebViews running after a paused host is torn down.
            this.webView.resumeTimers();
        }
        // 仅在主线程销毁 WebView
        if (webView != null && Looper.myLooper() == Looper.getMainLooper()) {
            // Loading a blank page first drops the current page's content before teardown.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            if (webView.getHandler() != null) {
                webView.getHandler().removeCallbacksAndMessages(null);
            }
            webView.removeAllViews();
            // The view is taken out of its parent before destroy() so it is no longer in a live
            // hierarchy.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
        }

    }

    /**
     * 暂停生命周期
     *
     * <p>暂停 WebView 的活动，停止 JavaScript 执行</p>
     */
    @Override
    public void onPause() {
        if(this.webView!=null) {
            this.webView.onPause();
            this.webView.pauseTimers();
        }
    }

    /**
     * 恢复生命周期
     *
     * <p>恢复 WebView 的活动，重新开始 JavaScript 执行</p>
     */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }
}
