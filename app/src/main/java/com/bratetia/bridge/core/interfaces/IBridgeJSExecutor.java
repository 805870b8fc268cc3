/*
 * Runs JavaScript strings, optionally passing a string result to a callback.
 */
package com.bratetia.bridge.core.interfaces;

public interface IBridgeJSExecutor {
    void callJs(String js);

    void callJs(String js, IBridgeJSExecutor.ICallback callback);

    interface ICallback {
        void onReceive(String result);
    }
}
