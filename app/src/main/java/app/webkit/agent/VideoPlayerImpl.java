/*
 * Shows a page's full-screen video view in a black, full-size layer on the activity's content view
 * and hides the web view until the video ends. customView marks the video state: onShowCustomView
 * sets it, and onHideCustomView clears it, tells the stored callback and shows the web view again.
 * event() lets back end the video before the page sees the key.
 */
package app.webkit.agent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Full-screen video of a page: the video view covers the activity until the page or back ends it.
 */
public class VideoPlayerImpl implements WebEvents.Interceptor {
    public final Activity activity;
    public final WebView webView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback callback;
    public FrameLayout videoLayout;

    public VideoPlayerImpl(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public boolean isVideoState() {
        return customView != null;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A second show while a video is up is refused by telling its callback at once that the
        // view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decor = activity.findViewById(android.R.id.content);
        // The layer is created and added only on the first show and reused after that, so later
        // shows just add the view and make the layer visible.
        if (videoLayout == null) {
            videoLayout = new FrameLayout(activity);
            videoLayout.setBackgroundColor(0xFF000000);
            decor.addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        videoLayout.addView(view);
        videoLayout.setVisibility(View.VISIBLE);
        customView = view;
        this.callback = callback;
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    public void onHideCustomView() {
        // A hide with no video up does nothing, so both the page and back may call it.
        if (customView == null) {
            return;
        }
        if (videoLayout != null) {
            videoLayout.removeAllViews();
            videoLayout.setVisibility(View.GONE);
        }
        customView = null;
        // The callback is told once and then dropped.
        if (callback != null) {
            callback.onCustomViewHidden();
            callback = null;
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back during a full-screen video leaves the video.
     */
    @Override
    public boolean event() {
        if (isVideoState()) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
