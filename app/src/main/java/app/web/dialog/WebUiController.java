package app.web.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.bratetia.bridge.web.WebViewParentLayout;

/**
 * The UI a system-WebView page shows for its web client and chrome client events (JS dialogs,
 * load errors, leaving the app, permissions, certificate errors); the android.webkit twin of
 * app.webview.WebChromeHandler.
 */
public abstract class WebUiController {

    /**
     * Binds the controller to the page's layout and activity.
     */
    public abstract void attach(WebViewParentLayout parentLayout, Activity activity);

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public abstract void onJsAlert(WebView view, String url, String message);

    public abstract void onJsConfirm(WebView view, String url, String message, JsResult result);

    public abstract void onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    public abstract void onMainFrameError(WebView view, int errorCode, String description, String failingUrl);

    public abstract void hideMainFrameError();

    /**
     * Asks before a link leaves the app; the answer goes to callback as message 1 (leave) or -1.
     */
    public abstract void onLeaveApp(WebView view, String url, Handler.Callback callback);

    public abstract void onPermissionRequest(PermissionRequest request);

    public abstract void onPermissionsDenied(String[] permissions, String action);

    public abstract void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
