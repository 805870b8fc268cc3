package app.web.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bratetia.bridge.web.WebViewParentLayout;

/**
 * A click anywhere on the error container (when it has no retry view) reloads the page; the
 * container takes no more clicks until the error is shown again.
 */
public class ErrorContainerClickListener implements View.OnClickListener {

    public final WebViewParentLayout parentLayout;
    public final FrameLayout container;

    public ErrorContainerClickListener(WebViewParentLayout parentLayout, FrameLayout container) {
        this.parentLayout = parentLayout;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        WebView webView = this.parentLayout.getWebView();
        if (webView != null) {
            this.container.setClickable(false);
            webView.reload();
        }
    }
}
