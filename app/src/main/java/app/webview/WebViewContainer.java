/*
 * Builds and attaches the view tree for one hosted WebView. attachLayout runs at most once. It
 * calls buildLayout, which creates an X5WebViewParentLayout holding, at full size, the WebView or
 * a provider's container with it, plus a ViewStub for the error page and a top-aligned progress
 * indicator that starts hidden. The result is added to the given container, or becomes the
 * activity's content view. getView and getIndicator return what buildLayout stored, so both are
 * null before attachLayout unless a WebView was passed in.
 */
package app.webview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.bratetia.bridge.basic.BridgeHorizontalIndicator;
import com.bratetia.dgxqb.R;
import com.bratetia.module.x5bridge.BridgeX5WebView;
import com.bratetia.module.x5bridge.X5WebViewParentLayout;
import com.tencent.smtt.sdk.WebView;

import app.bridge.Indicator;
import app.bridge.ViewProvider;
import app.bridge.WebContainer;

public class WebViewContainer implements WebContainer {
    public final Activity activity;
    public final ViewGroup container;
    public final ViewGroup.LayoutParams layoutParams;
    public final boolean hasIndicator;
    public WebView webView;
    public final int containerIndex;
    public int indicatorColor = -1;
    public int indicatorHeight = -1;
    public Indicator indicator;
    public boolean created = false;
    public final ViewProvider<WebView, ViewGroup> webViewProvider;
    public FrameLayout layout = null;

    /**
     * i is the child index later given to container.addView; webView and webViewProvider may be
     * null, and buildLayout then creates the WebView.
     */
    public WebViewContainer(Activity activity, ViewGroup container, ViewGroup.LayoutParams layoutParams, int i, int indicatorColor, int indicatorHeight, WebView webView, ViewProvider<WebView, ViewGroup> webViewProvider) {
        this.activity = activity;
        this.container = container;
        // Fixed to true, so buildLayout always creates its own indicator.
        this.hasIndicator = true;
        this.containerIndex = i;
        this.indicatorColor = indicatorColor;
        this.layoutParams = layoutParams;
        this.indicatorHeight=indicatorHeight;
        this.webView = webView;
        this.webViewProvider = webViewProvider;
    }

    
    
    @Override
    public View getView() {
        return webView;
    }

    @Override
    public Indicator getIndicator() {
        return indicator;
    }



    /**
     * 构建并把根布局放进容器；若已创建则不重复执行。
     * 若宿主提供了外部容器，则作为子 View 加入；否则设置为 Activity 的内容视图。
     *
     * @return WebContainer 本身，以便链式调用
     */
    public WebContainer attachLayout() {
        // The created flag makes repeated calls return without building a second layout or
        // WebView.
        if (created) return this;
        created = true;
        if (container == null) {
            layout = buildLayout();
            activity.setContentView(layout);
        } else {
            layout = buildLayout();
            // A containerIndex of -1 appends the layout after the container's existing children.
            container.addView(layout, this.containerIndex, this.layoutParams);
        }
        return this;
    }


    /**
     * 构建根布局与子视图。
     * 顺序：根布局 -> 内容容器 -> WebView -> 错误页 ViewStub -> 进度条。
     *
     * @return 配置好的 FrameLayout
     */
    public final FrameLayout buildLayout() {
        X5WebViewParentLayout parent = new X5WebViewParentLayout(activity);
        parent.setId(R.id.bridge_web_parent_layout_id);


        ViewGroup contentView;
        // Without a provider, the WebView itself is the content view, created here if none was
        // passed in.
        if (webViewProvider == null) {
            if (this.webView == null) {
                this.webView = new WebView(activity);
            }
            webView = this.webView;
            contentView = this.webView;
        } else {
            // With a provider, its WebView wins. If it has none, this container's WebView (created
            // if needed) is added full size to the provider's container, and that container goes
            // into the parent layout.
            WebView customView = webViewProvider.getWebView();
            if (customView == null) {
                if (this.webView == null) {
                    this.webView = new WebView(activity);
                }
                customView = this.webView;
                webViewProvider.getContainer().addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            this.webView = customView;
            contentView = webViewProvider.getContainer();
        }

        parent.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Set only when the parent layout has no WebView recorded yet.
        if (parent.webView == null) {
            parent.webView = this.webView;
        }
        boolean isBridgeWebView = this.webView instanceof BridgeX5WebView;
        // A ViewStub takes no space and draws nothing until it is inflated.
        ViewStub errorView = new ViewStub(activity);
        errorView.setId(R.id.bridge_mainframe_error_view_sub_id);
        FrameLayout.LayoutParams errorViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(errorView, errorViewParams);
            
       

        if (hasIndicator) {
            BridgeHorizontalIndicator indicator = new BridgeHorizontalIndicator(activity);
            FrameLayout.LayoutParams progressParams;
            // A positive height gives a fixed-height, wrap-width bar; 0 or -1 use the indicator's
            // default params.
            if (this.indicatorHeight > 0) {
                progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, indicatorHeight);
            } else {
                progressParams = indicator.getDefaultLayoutParams();
            }
            // -1 keeps the indicator's own color; as an ARGB int that is opaque white, so that
            // exact color cannot be requested.
            if (indicatorColor != -1) {
                indicator.setColor(indicatorColor);
            }

            // Pinned to the top edge, and drawn over the WebView because it is added after it.
            progressParams.gravity = Gravity.TOP;
            this.indicator = indicator;
            parent.addView(indicator, progressParams);
            // Starts hidden; WebViewHost.loadUrl shows the indicator held in its IndicatorBinding.
            indicator.setVisibility(View.GONE);
        }else {
            if (this.indicator instanceof View) {
                parent.addView((View) this.indicator, ((BridgeHorizontalIndicator) this.indicator).getDefaultLayoutParams());
                ((View) indicator).setVisibility(View.GONE);
            }
        }

        return parent;
    }
}
