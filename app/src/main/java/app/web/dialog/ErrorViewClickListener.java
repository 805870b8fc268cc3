package app.web.dialog;

import android.view.View;
import android.webkit.WebView;

import com.bratetia.bridge.web.WebViewParentLayout;

/**
 * A click on the error view's retry view reloads the page; the view takes no more clicks until
 * the error is shown again.
 */
public class ErrorViewClickListener implements View.OnClickListener {

    public final WebViewParentLayout parentLayout;
    public final View clickView;

    public ErrorViewClickListener(WebViewParentLayout parentLayout, View clickView) {
        this.parentLayout = parentLayout;
        this.clickView = clickView;
    }

    @Override
    public void onClick(View v) {
        WebView webView = this.parentLayout.getWebView();
        if (webView != null) {
            this.clickView.setClickable(false);
            webView.reload();
        }
    }
}
