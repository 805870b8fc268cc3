/*
 * Stand-in for the Tencent Map SDK's render queue (com.tencent.mapsdk.internal.GlRenderQueue): holds
 * callbacks and runs them in order when the GL thread renders.
 */
package com.tencent.mapsdk.internal;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

public class GlRenderQueue {

    public interface GlRenderCallback {
        void onRender(GL10 gl10);
    }

    private final ConcurrentLinkedQueue<GlRenderCallback> queue = new ConcurrentLinkedQueue<>();

    public void add(GlRenderCallback callback) {
        queue.add(callback);
    }

    public void render(GL10 gl10) {
        GlRenderCallback callback;
        while ((callback = queue.poll()) != null) {
            callback.onRender(gl10);
        }
    }
}
