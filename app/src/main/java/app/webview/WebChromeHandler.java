package app.webview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.bratetia.module.x5bridge.X5WebViewParentLayout;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView Chrome 客户端处理器抽象类
 * 
 * <p>提供 WebView Chrome 事件的统一处理接口，负责 WebView 的 Chrome 客户端回调处理。</p>
 * 
 * <p>主要职责：</p>
 * <ul>
 *   <li>处理 WebView 的 Chrome 事件（如弹窗、权限请求等）</li>
 *   <li>管理 WebView 的 Chrome 客户端行为</li>
 *   <li>处理权限请求和用户交互</li>
 *   <li>支持对话框管理和自定义视图</li>
 * </ul>
 */
public abstract class WebChromeHandler {

    public volatile boolean initialized = false;

    public WebChromeHandler delegate;

    public WebChromeHandler() {
        getClass().getSimpleName();
    }

    public WebChromeHandler getDelegate() {
        if (this.delegate == null) {
            this.delegate = new DialogController();
        }
        return this.delegate;
    }

    /**
     * 附加到布局
     * 
     * @param layout x5 webview 父布局
     * @param activity Activity 实例
     */
    public abstract void attachToLayout(X5WebViewParentLayout layout, Activity activity);

    /**
     * 安全地关闭对话框
     * 
     * @param dialog 要关闭的对话框
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 处理 JavaScript 消息
     * 
     * @param view WebView 实例
     * @param origin 消息来源
     * @param message 消息内容
     */
    public abstract void onJsMessage(WebView view, String origin, String message);

    /**
     * 处理 JavaScript 警告对话框
     * 
     * @param view WebView 实例
     * @param url 页面 URL
     * @param message 警告消息
     * @param jsResult JavaScript 结果回调
     */
    public abstract void onJsAlert(WebView view, String url, String message, JsResult jsResult);

    /**
     * 处理 JavaScript 提示对话框
     * 
     * @param view WebView 实例
     * @param url 页面 URL
     * @param message 提示消息
     * @param defaultValue 默认值
     * @param result JavaScript 提示结果回调
     */
    public abstract void onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    /**
     * 处理 WebView 错误
     * 
     * @param view WebView 实例
     * @param errorCode 错误代码
     * @param description 错误描述
     * @param failingUrl 失败的 URL
     */
    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * 处理新窗口请求
     * 
     * @param view WebView 实例
     * @param targetUrl 目标 URL
     * @param transport 传输对象
     */
    public abstract void onNewWindowRequest(WebView view, String targetUrl,Handler.Callback transport);

    /**
     * 处理权限请求
     * 
     * @param request 权限请求对象
     */
    public abstract void onPermissionRequest(PermissionRequest request);

    /**
     * 显示文件选择器
     * 
     * @param acceptTypes 支持的文件类型
     * @param captureType 捕获类型
     */
    public abstract void onShowFileChooser(String[] acceptTypes,String captureType);

    /**
     * 隐藏自定义视图
     */
    public abstract  void onHideCustomView();

    /**
     * 处理 SSL 错误
     * 
     * @param view WebView 实例
     * @param handler SSL 错误处理器
     * @param error SSL 错误
     */
    public abstract void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

}
