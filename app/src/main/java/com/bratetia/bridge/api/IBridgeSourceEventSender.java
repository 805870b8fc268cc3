package com.bratetia.bridge.api;

/**
 * Pushes an event and its data to the current page.
 */
public interface IBridgeSourceEventSender {

    /**
     * 当前事件的发送
     *
     * @param eventName 指定事件名
     * @param data      参数
     */
    void send(String eventName, Object data);
}
