package com.bratetia.library.router.impl;

/**
 * The result of DGNavigator.forward, on the main thread. onEvent follows onSuccess or onError;
 * onCancel comes alone. A Java interface, so Kotlin implementations may declare the parameters
 * nullable or not.
 */
public interface Callback {
    void onSuccess(RouterResult result);

    void onError(RouterErrorResult errorResult);

    void onCancel(RouterRequest request);

    void onEvent(RouterResult result, RouterErrorResult errorResult);
}
