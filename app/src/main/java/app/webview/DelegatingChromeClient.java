/*
 * Forwards each X5 WebChromeClient callback to an optional wrapped client and falls back to the
 * base class behaviour when none is set. Almost every override follows one pattern: call the
 * delegate if it is non-null, else call super, and return whichever result came back. Two differ:
 * onProgressChanged always runs the base handling and then also notifies the delegate, and
 * openFileChooser reaches the delegate through reflection. Subclasses can override single
 * callbacks and still forward the rest by leaving them untouched.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

public class DelegatingChromeClient extends WebChromeClient {

    /**
     * The field is checked on every callback rather than once, so reassigning it, or setting it to
     * null, changes where the very next callback goes; null selects the base class defaults.
     */
    public WebChromeClient delegate;

    /**
     * A null delegate is allowed and gives pure default behaviour.
     */
    public DelegatingChromeClient(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    /**
     * When a delegate is present the result comes only from it, even if it returns null; the base
     * poster is not used as a fallback for a null result.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        if (delegate != null) {
            return delegate.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (delegate != null) {
            return delegate.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        if (delegate != null) {
            delegate.getVisitedHistory(valueCallback);
        } else {
            super.getVisitedHistory(valueCallback);
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        if (delegate != null) {
            delegate.onCloseWindow(webView);
        } else {
            super.onCloseWindow(webView);
        }
    }

    /**
     * The delegate's boolean is passed back as is, so whether the message counts as handled is the
     * delegate's decision alone.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (delegate != null) {
            return delegate.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * b, b1 and message reach the delegate unchanged, and its return value goes back to the
     * WebView untouched.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        if (delegate != null) {
            return delegate.onCreateWindow(webView, b, b1, message);
        }
        return super.onCreateWindow(webView, b, b1, message);
    }

    /**
     * Both deprecated storage-quota hooks pass quotaUpdater through unchanged, so when a delegate
     * is set it alone decides the new quota.
     */
    @Override
    @Deprecated
    public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            delegate.onExceededDatabaseQuota(s, s1, l, l1, l2, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(s, s1, l, l1, l2, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
        } else {
            super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    /**
     * The JavaScript dialog hooks here and below share one rule: when the delegate returns true it
     * has taken the dialog and is responsible for finishing the result object; false lets the
     * WebView proceed as it would by default.
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        if (delegate != null) {
            return delegate.onJsAlert(webView, s, s1, jsResult);
        }
        return super.onJsAlert(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
        if (delegate != null) {
            return delegate.onJsBeforeUnload(webView, s, s1, jsResult);
        }
        return super.onJsBeforeUnload(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        if (delegate != null) {
            return delegate.onJsConfirm(webView, s, s1, jsResult);
        }
        return super.onJsConfirm(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        if (delegate != null) {
            return delegate.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }
        return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
    }

    @Override
    public boolean onJsTimeout() {
        if (delegate != null) {
            return delegate.onJsTimeout();
        }
        return super.onJsTimeout();
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        if (delegate != null) {
            delegate.onPermissionRequest(permissionRequest);
        } else {
            super.onPermissionRequest(permissionRequest);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        if (delegate != null) {
            delegate.onPermissionRequestCanceled(permissionRequest);
        } else {
            super.onPermissionRequestCanceled(permissionRequest);
        }
    }

    /**
     * Unlike the other callbacks, super runs unconditionally and first, and the delegate is told
     * afterwards, so base progress handling happens whether or not a delegate is set.
     */
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (delegate != null) {
            delegate.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    @Deprecated
    public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            delegate.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(webView, icon);
        } else {
            super.onReceivedIcon(webView, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        if (delegate != null) {
            delegate.onReceivedTitle(webView, s);
        } else {
            super.onReceivedTitle(webView, s);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(webView, s, b);
        } else {
            super.onReceivedTouchIconUrl(webView, s, b);
        }
    }

    @Override
    public void onRequestFocus(WebView webView) {
        if (delegate != null) {
            delegate.onRequestFocus(webView);
        } else {
            super.onRequestFocus(webView);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, customViewCallback);
        } else {
            super.onShowCustomView(view, customViewCallback);
        }
    }

    /**
     * If the delegate returns true it has taken over the chooser and must deliver the
     * valueCallback result itself; false leaves the WebView's own handling.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        if (delegate != null) {
            return delegate.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    // 通过反射转发给 delegate，delegate 为空时交给默认实现
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
        if (delegate != null) {
            try {

                // getMethod looks up a public method with this name and these three parameter
                // types on the delegate's runtime class, inherited ones included. Any failure,
                // such as a missing method, an access problem or an exception thrown inside the
                // delegate, is caught and dropped, and then nothing reaches valueCallback from
                // here.
                Method method = delegate.getClass()
                        .getMethod("openFileChooser", ValueCallback.class,String.class ,String.class);
                Object[] objs = {valueCallback, s, s1};
                method.invoke(delegate, objs);
            }catch (Exception e) {

            }
        } else {
            super.openFileChooser(valueCallback, s, s1);
        }
    }

    /**
     * This overload with the extra int is forwarded separately, so a delegate that overrides only
     * one onShowCustomView variant gets base behaviour for the other.
     */
    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, i, customViewCallback);
        } else {
            super.onShowCustomView(view, i, customViewCallback);
        }
    }
}
