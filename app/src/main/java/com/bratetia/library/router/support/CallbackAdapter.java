/*
 * Each of the four overrides returns without doing anything, so a subclass gets no-op handling of
 * success, error, cancel and the combined event for whatever it leaves out.
 */
package com.bratetia.library.router.support;

import com.bratetia.library.router.impl.Callback;
import com.bratetia.library.router.impl.RouterErrorResult;
import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.impl.RouterResult;

/**
 * A Callback that does nothing; subclasses override what they need.
 */
public class CallbackAdapter implements Callback {
    @Override
    public void onSuccess(RouterResult result) {
    }

    @Override
    public void onError(RouterErrorResult errorResult) {
    }

    @Override
    public void onCancel(RouterRequest request) {
    }

    @Override
    public void onEvent(RouterResult result, RouterErrorResult errorResult) {
    }
}
