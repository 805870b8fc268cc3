/*
 * Sits last in a page's chrome client chain. The WebChromeClient given to the constructor is
 * handed to ChainedChromeClient, whose delegate field the alert and prompt overrides test. Each
 * override either adds a side effect and calls super, or handles the event itself when its helper
 * is present. Progress reaches super before the indicator. Custom views and geolocation go to
 * their helpers first. Alerts and prompts reach the parent layout's handler only when no delegate
 * is set.
 */
package app.module.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import com.bratetia.module.x5bridge.X5WebViewParentLayout;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.webkit.agent.IndicatorController;
import app.webkit.agent.VideoPlayerImpl;
import app.webview.ChainedChromeClient;
import app.webview.WebChromeHandler;

/**
 * The end of a page's chrome client chain: load progress to the indicator, full-screen video to
 * the video player, and JS alerts and prompts nobody before it answered to the dialog handler of
 * the page's parent layout.
 */
public class IndicatorChromeClient extends ChainedChromeClient {

    /**
     * Decides on a page's geolocation request before the default does.
     */
    public interface PermissionInterceptor {
        /**
         * @return true when the request was answered
         */
        boolean intercept(String origin, GeolocationPermissionsCallback callback);
    }

    public final Activity activity;
    public final IndicatorController indicatorController;
    public final VideoPlayerImpl videoPlayer;
    public final PermissionInterceptor permissionInterceptor;
    public final WebView webView;

    /**
     * chromeClient and each helper the overrides use may be null; every override checks its helper
     * before use.
     */
    public IndicatorChromeClient(Activity activity, IndicatorController indicatorController, WebChromeClient chromeClient,
                                 VideoPlayerImpl videoPlayer, PermissionInterceptor permissionInterceptor, WebView webView) {
        super(chromeClient);
        this.activity = activity;
        this.indicatorController = indicatorController;
        this.videoPlayer = videoPlayer;
        this.permissionInterceptor = permissionInterceptor;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // newProgress runs from 0 to 100, and the delegate sees it before the indicator moves.
        super.onProgressChanged(webView, newProgress);
        if (indicatorController != null) {
            indicatorController.progress(newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // onHideCustomView makes the same choice, so a video shown by the player is also hidden by
        // it.
        if (videoPlayer != null) {
            videoPlayer.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoPlayer != null) {
            videoPlayer.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // An interceptor that returns true must have answered the callback itself; false falls
        // through to super.
        if (permissionInterceptor != null && permissionInterceptor.intercept(origin, callback)) {
            return;
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebChromeHandler handler = handlerOf(view);
        // A set delegate takes precedence; the handler is used only when there is no delegate and
        // the parent layout has a handler.
        if (delegate != null || handler == null) {
            return super.onJsAlert(view, url, message, result);
        }
        // Returning true tells the web view the alert is handled, so the handler must confirm or
        // cancel result, or the page's script stays blocked.
        handler.onJsAlert(view, url, message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        WebChromeHandler handler = handlerOf(view);
        if (delegate != null || handler == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // Follows the alert's contract: the handler must confirm result with a value or cancel it.
        handler.onJsPrompt(view, url, message, defaultValue, result);
        return true;
    }

    private static WebChromeHandler handlerOf(WebView view) {
        // Only a direct parent counts; a web view wrapped in any other layout, or a null view,
        // gets no handler.
        ViewParent parent = view == null ? null : view.getParent();
        return parent instanceof X5WebViewParentLayout ? ((X5WebViewParentLayout) parent).webChromeHandler : null;
    }
}
