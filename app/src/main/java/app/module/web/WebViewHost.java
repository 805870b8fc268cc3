/*
 * Builds one X5 WebView page host from a Builder and keeps the objects that work on its single
 * WebView. The constructor first prepares the WebView data directory. It then has a
 * WebViewContainer build the parent layout, the WebView and a hidden progress indicator, and
 * attaches them to the given container or to the activity. It wraps that same WebView in a
 * UrlLoader and a WebViewLifecycle. A DelegatingChromeHandler is installed on the parent layout.
 * The bridge host and the fullscreen video player are created on first request, and loadUrl goes
 * through the UrlLoader.
 */
package app.module.web;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratetia.bridge.basic.BridgeHorizontalIndicator;
import com.bratetia.module.x5bridge.X5WebViewParentLayout;
import com.tencent.smtt.sdk.WebView;

import app.bridge.BridgeHost;
import app.bridge.BridgeHostImpl;
import app.bridge.IndicatorBinding;
import app.bridge.JsMessageSource;
import app.bridge.Lifecycle;
import app.bridge.ParentHost;
import app.bridge.WebContainer;
import app.device.DeviceUtils;
import app.device.ScreenUtils;
import app.webkit.agent.IndicatorController;
import app.webkit.agent.VideoPlayerImpl;
import app.webkit.agent.WebEvents;
import app.webview.ClientBinder;
import app.webview.DefaultUrlLoader;
import app.webview.DelegatingChromeHandler;
import app.webview.SettingsApplier;
import app.webview.UrlLoader;
import app.webview.WebChromeHandler;
import app.webview.WebViewContainer;
import app.webview.WebViewGlobals;
import app.webview.WebViewHelper;
import app.webview.WebViewLifecycle;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * JSBridge H5 容器宿主
 *
 * <p>负责承载和管理 H5 页面的核心组件，整合了 WebView、页面状态管理、生命周期管理等功能</p>
 *
 * <p>主要功能：</p>
 * <ul>
 *   <li><strong>容器管理</strong>：在指定容器中集成 WebView 组件</li>
 *   <li><strong>页面状态管理</strong>：管理页面的加载、进度、状态等</li>
 *   <li><strong>生命周期管理</strong>：处理页面的各种生命周期事件</li>
 *   <li><strong>事件提供</strong>：提供自定义的客户端事件处理</li>
 *   <li><strong>资源管理</strong>：妥善管理 WebView 相关资源</li>
 * </ul>
 */
public final class WebViewHost {


    /**
     * 构建者
     */
    public final static class Builder {
        /**
         * Activity 组件
         */
        public final Activity activity;

        /** 容器组件 */
        public ViewGroup container;

        /** 容器索引位置 */
        public int index = -1;

        /**
         * Only read when a container is given, where it goes with index into container.addView;
         * when container is null the layout becomes the activity's content view instead.
         */
        public ViewGroup.LayoutParams layoutParams = null;

        /** 进度指示器颜色 */
        public int indicatorColor = -1;

        /** 进度指示器高度 */
        public int indicatorHeight = -1;

        /** URL 加载器 */
        public DefaultUrlLoader loader;

        /** WebView 辅助工具 */
        public WebViewHelper helper;

        /** 设置应用器 */
        public SettingsApplier settings;

        /** 页面脚本中的 Java 对象, 按名称 */
        public ArrayMap<String,Object> jsInterfaces;
        /**
         * Only the activity is fixed; the caller assigns the other public fields directly. For
         * index, indicatorColor and indicatorHeight, -1 means append at the end of the container,
         * keep the indicator's own color and use its default layout params.
         */
        public Builder(Activity activity){
            this.activity = activity;
        }
    }

    /** Activity 组件 */
    public final  Activity activity;
    /** 容器组件 */
    public final ViewGroup container;
    /** 使用默认布局标识 */
    public final boolean useDefaultLayout = true;
    /** 父宿主 */
    public ParentHost parentHost;
    /** WebView 容器 */
    public final WebContainer<WebView> webCreator;
    /** 进度指示器绑定 */
    public IndicatorBinding indicatorBinding;


    /** WebView 辅助工具: 页面自己的 WebChromeClient, 链的头部 */
    public final WebViewHelper chromeClient;

    /** URL 加载器: 页面自己的 WebViewClient, 链的头部 */
    public final  DefaultUrlLoader webViewClient;
    /** 设置应用器 */
    public SettingsApplier webSettings;
    /** 页面脚本中的 Java 对象, 按名称 */
    public final ArrayMap<String,Object> jsInterfaces = new ArrayMap<>();

    /** URL 处理器 */
    public ParentHost.UrlHandler urlHandler;

    /** JavaScript 求值器 */
    public JsMessageSource jsEvaluator = null;

    /** Bridge 桥接组件 */
    public BridgeHost host ;

    /** 客户端绑定器 */
    public ClientBinder clientBinder;

    /** URL 加载器 */
    public final app.bridge.UrlLoader urlLoader  ;

    /** 请求代码 */
    public int requestCode = 1001;

    /** 生命周期管理器 */
    public final Lifecycle lifecycle;
    
    /** 返回键处理 */
    public BackEventHandler backHandler;

    /** 先于页面处理事件的组件 (全屏视频) */
    public WebEvents.Interceptor eventInterceptor;

    /** 全屏视频 */
    public VideoPlayerImpl videoPlayer;

    /** 页面脚本中的 Java 对象的添加者 */
    public JsInterfaceHolder jsInterfaceHolder;

    /** 进度指示器控制 */
    public IndicatorController indicatorController;

    /** URL 处理方式 */
    public int urlHandleMode = -1;

    /**
     * Order matters. performSafetyCleanup needs the activity set first. attachLayout must run
     * before the UrlLoader and WebViewLifecycle are made, since it creates the WebView they wrap,
     * and UrlLoader throws NullPointerException for a null WebView.
     */
    public WebViewHost(Builder builder) {
        this.activity = builder.activity;
        // Before the web view below is created, as a data directory suffix can only be set then.
        performSafetyCleanup();
        this.container = builder.container;
        this.parentHost = null;
        // A null WebView and a null provider make buildLayout create a fresh WebView from the
        // activity.
        this.webCreator = new WebViewContainer(builder.activity,builder.container,builder.layoutParams,builder.index, builder.indicatorColor,builder.indicatorHeight,null,null);
        this.indicatorBinding = null;
        this.chromeClient = builder.helper;
        this.webViewClient = builder.loader;
        this.webSettings = builder.settings;
        this.host = null;
        // Entries are copied into this host's own map; a null or empty builder map leaves it
        // empty.
        if(builder.jsInterfaces != null && !builder.jsInterfaces.isEmpty()){
            jsInterfaces.putAll(builder.jsInterfaces);
        }
        ((WebViewContainer) webCreator).attachLayout();
        this.urlLoader = new UrlLoader(((WebViewContainer) webCreator).webView,null);
        // 配置 x5 webview 父布局
        FrameLayout parentLayout = ((WebViewContainer) webCreator).layout;
        // buildLayout always returns an X5WebViewParentLayout, so this branch runs for the layout
        // attached above.
        if (parentLayout instanceof X5WebViewParentLayout) {
            X5WebViewParentLayout x5Layout = (X5WebViewParentLayout) parentLayout;
            // A new handler per host; its DialogController delegate is created lazily by
            // getDelegate().
            WebChromeHandler helper = new DelegatingChromeHandler();
            x5Layout.webChromeHandler = helper;
            Activity context = (Activity) x5Layout.getContext();
            // 仅在首次时附加到布局
            synchronized (helper) {
                if (!helper.initialized) {
                    helper.initialized = true;
                    helper.getDelegate().attachToLayout(x5Layout, context);
                }
            }
            x5Layout.setErrorView(null);
        }
        this.lifecycle = new WebViewLifecycle(((WebViewContainer) webCreator).webView);
    }

    /**
     * 获取 Bridge 脚手架
     *
     * @return BridgeHost 实例
     */
    public BridgeHost getHost() {
        // Created on the first call from the activity and the container's WebView, then reused for
        // this host.
        if (this.host == null) {
            this.host = new BridgeHostImpl(this.activity,webCreator.getView());
        }
        return this.host;
    }

    /**
     * 全屏视频, 首次使用时创建
     */
    public VideoPlayerImpl obtainVideoPlayer() {
        // Same lazy pattern as getHost: one player per host, bound to the same WebView.
        if (this.videoPlayer == null) {
            this.videoPlayer = new VideoPlayerImpl(this.activity, webCreator.getView());
        }
        return this.videoPlayer;
    }

    /**
     * 加载指定的 URL
     */
    public WebViewHost loadUrl(String url) {
        this.urlLoader.loadUrl(url);
        // The load is requested first. The indicator is shown only for a non-empty url, and only
        // once an IndicatorBinding with an indicator has been assigned, because the constructor
        // leaves indicatorBinding null.
        if (url != null && !TextUtils.isEmpty(url) && this.indicatorBinding != null && this.indicatorBinding.indicator != null) {
            ((BridgeHorizontalIndicator)this.indicatorBinding.indicator).show();
        }
        return this;
    }

    /**
     * 设置 WebView 数据目录后缀，并删除找到的第一个 WebView 数据目录锁文件
     */
    private void performSafetyCleanup() {
        // Runs only on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Set<String> lockFiles = new HashSet<>();
                String dataDir = this.activity.getDataDir().getAbsolutePath();
                String processName = ScreenUtils.getProcessName();
                // In a secondary process the process name becomes the data directory suffix. For
                // example, process com.example.app:web gives the lock path
                // dataDir/app_webview_com.example.app:web/webview_data.lock. An empty process name
                // falls back to the package name.
                if (!TextUtils.equals(this.activity.getPackageName(), processName)) {
                    String processNameCopy = TextUtils.isEmpty(processName) ? this.activity.getPackageName() : processName;
                    WebView.setDataDirectorySuffix(processNameCopy);
                    String suffix = "_" + processNameCopy;
                    lockFiles.add(dataDir + "/app_webview" + suffix + "/webview_data.lock");
                    // On Huawei devices the matching lock under app_hws_webview is also a
                    // candidate.
                    if (DeviceUtils.isHuawei()) {
                        lockFiles.add(dataDir + "/app_hws_webview" + suffix + "/webview_data.lock");
                    }
                } else {
                    // Main process: no suffix is set, and both the plain app_webview lock and one
                    // suffixed with the process name are candidates.
                    String suffix = "_" + processName;
                    lockFiles.add(dataDir + "/app_webview/webview_data.lock");
                    lockFiles.add(dataDir + "/app_webview" + suffix + "/webview_data.lock");
                    if (DeviceUtils.isHuawei()) {
                        lockFiles.add(dataDir + "/app_hws_webview/webview_data.lock");
                        lockFiles.add(dataDir + "/app_hws_webview" + suffix + "/webview_data.lock");
                    }
                }

                // Candidates come out of a HashSet in no fixed order, and the loop stops after
                // deleting the first one that exists, so at most one lock file is removed per
                // call.
                for (String lockFilePath : lockFiles) {
                    File lockFile = new File(lockFilePath);
                    if (lockFile.exists()) {
                        WebViewGlobals.deleteLockFile(lockFile);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
