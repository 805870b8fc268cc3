/*
 * Fans each lifecycle event of a bridge source out to every registered callback in registration
 * order. Each callback gets the same source and, for resume, the same data. Callbacks are kept in
 * a plain list with no locking.
 */
package com.bratetia.bridge.core.code;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 数据源生命周期分发器
 **/
public final class LifecycleCallbackDispatcher implements IBridgeSourceLifecycleCallback {
    /**
     * Registration order is delivery order. A callback must not add or remove callbacks while an
     * event is being dispatched, because the ArrayList iterator would throw
     * ConcurrentModificationException.
     */
    private final List<IBridgeSourceLifecycleCallback> callbacks = new ArrayList<>(); // /** 生命周期回调 */
    
    public void addCallback( IBridgeSourceLifecycleCallback callback) {
        // Duplicates are judged by equals, so registering the same callback twice still delivers
        // to it once. A null can be stored once and is skipped at dispatch.
        if (callbacks.contains(callback)) {
            return;
        }
        this.callbacks.add(callback);
    }
    
    public void removeCallback( IBridgeSourceLifecycleCallback callback) {
        // Removes the first equal entry; removing a callback that was never registered does
        // nothing.
        this.callbacks.remove(callback);
    }
    
    @Override
    public void onDestroy( IBridgeSource source) {
        for (IBridgeSourceLifecycleCallback callback : callbacks) {
            if (callback != null) {
                callback.onDestroy(source);
            }
        }
    }
    
    @Override
    public void onDestroyView( IBridgeSource source) {
        for (IBridgeSourceLifecycleCallback callback : callbacks) {
            if (callback != null) {
                callback.onDestroyView(source);
            }
        }
    }
    
    @Override
    public void onPause( IBridgeSource source) {
        for (IBridgeSourceLifecycleCallback callback : callbacks) {
            if (callback != null) {
                callback.onPause(source);
            }
        }
    }
    
    @Override
    public void onResume( IBridgeSource source, Object data) {
        for (IBridgeSourceLifecycleCallback callback : callbacks) {
            if (callback != null) {
                callback.onResume(source, data);
            }
        }
    }
    
    @Override
    public void onStart( IBridgeSource source) {
        for (IBridgeSourceLifecycleCallback callback : callbacks) {
            if (callback != null) {
                callback.onStart(source);
            }
        }
    }
    
    @Override
    public void onStop( IBridgeSource source) {
        for (IBridgeSourceLifecycleCallback callback : callbacks) {
            if (callback != null) {
                callback.onStop(source);
            }
        }
    }
}
