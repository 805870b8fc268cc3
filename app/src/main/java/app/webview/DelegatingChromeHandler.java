/*
 * Passes every chrome event, unchanged, to getDelegate(). On first use that inherited getter
 * creates a DialogController, and it reuses it afterwards. No override here holds logic of its
 * own, so all behavior is in that delegate. WebViewHost creates one of these per parent layout and
 * stores it as the layout's webChromeHandler.
 */
package app.webview;

import android.app.Activity;
import android.os.Handler;

import com.bratetia.module.x5bridge.X5WebViewParentLayout;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

public class DelegatingChromeHandler extends WebChromeHandler {




    /**
     * WebViewHost calls the delegate's attachToLayout directly instead of this override; both
     * paths reach the same DialogController.
     */
    @Override
    public void attachToLayout(X5WebViewParentLayout layout, Activity activity) {
        getDelegate().attachToLayout(layout, activity);
    }

    @Override
    public void onJsMessage(WebView view, String origin, String message) {
        getDelegate().onJsMessage(view, origin, message);
    }

    @Override
    public void onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        getDelegate().onJsAlert(view, url, message, jsResult);
    }

    @Override
    public void onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        getDelegate().onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        getDelegate().onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onNewWindowRequest(WebView view, String targetUrl, Handler.Callback transport) {
        getDelegate().onNewWindowRequest(view, targetUrl, transport);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        getDelegate().onPermissionRequest(request);
    }

    @Override
    public void onShowFileChooser(String[] acceptTypes, String captureType) {
        getDelegate().onShowFileChooser(acceptTypes, captureType);
    }

    @Override
    public void onHideCustomView() {
        getDelegate().onHideCustomView();
    }

    /**
     * No decision is made here; the delegate alone decides through handler whether to proceed or
     * cancel.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        getDelegate().onReceivedSslError(view, handler, error);
    }


}
