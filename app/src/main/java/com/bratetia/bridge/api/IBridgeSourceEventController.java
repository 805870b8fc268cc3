package com.bratetia.bridge.api;

public interface IBridgeSourceEventController {

    /**
     * Values for the action argument of actionEvent: subscribe or unsubscribe.
     */
    String ACTION_ON = "on";
    String ACTION_OFF = "off";

    /**
     * 开启监听
     *
     * @param eventName 事件名
     * @param eventId   事件监听标识id，用于触发事件的标识
     * @param once      是否为一次执行后就不在监听
     */
    void onEvent(String eventName, String eventId, boolean once);

    /**
     * 停止监听
     *
     * @param eventName 事件名
     * @param eventId   事件监听标识id
     */
    void offEvent(String eventName, String eventId);

    /**
     * 触发事件
     *
     * @param source    触发事件的target来源
     * @param eventName 指定事件名
     * @param data      参数
     */
    void fireEvent(IBridgeSource source, String eventName, Object data);

    /**
     * 触发事件
     *
     * @param source    触发事件的target来源
     * @param eventName 指定事件名
     * @param data      参数
     * @param once      是否为一次执行
     */
    void fireEvent(IBridgeSource source, String eventName, Object data, boolean once);

    /**
     * Handles on or off depending on action; eventId ties an off to its earlier on.
     */
    void actionEvent(String eventName, String action, String eventId, boolean once);

    /**
     * Takes the same fields packed into an Event, as JSEventFunction.run passes them.
     */
    void actionEvent(JSEventFunction.Event<?> event);

    /**
     * 是否已注册该eventName
     *
     * @param eventName 事件名
     * @return true-已注册，false-未注册
     */
    boolean hasEvent(String eventName);
}
