package com.bratetia.bridge.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets functions place views on the page and follow its lifecycle; unregister stops delivery to a
 * callback.
 */
public interface IBridgeSourceUIController {

    /**
     * 向页面添加一个View，该View的位置由Android的LayoutParams参数决定
     *
     * @param view         页面
     * @param layoutParams 布局参数
     */
    void addView(View view, ViewGroup.LayoutParams layoutParams);


    /**
     * 从页面上移除一个View
     *
     * @param view 移除的视图
     */
    void removeView(View view);

    /**
     * 获取页面的容器
     */
    View sourceView();

    /**
     * 注册生命周期回调
     *
     * @param callback 生命周期回调
     */
    void registerSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback);

    /**
     * 注销生命周期回调
     *
     * @param callback 生命周期回调
     */
    void unregisterSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback);
}
