/*
 * Stand-in for the Tencent Map SDK's GL map view (com.tencent.mapsdk.internal.MapView2): queues
 * render callbacks for the GL thread, its own and GlRenderQueue's, and runs them when a frame is
 * drawn.
 */
package com.tencent.mapsdk.internal;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

public class MapView2 {

    /** A task for the GL thread; the SDK's tasks implement one of its two method names. */
    public interface GlRenderCallback {
        default void runOnGlThread(GL10 gl) {
            render(gl);
        }

        default void render(GL10 gl10) {
        }
    }

    private final ConcurrentLinkedQueue<GlRenderCallback> queue = new ConcurrentLinkedQueue<>();

    public void queueGlRenderCallback(GlRenderCallback callback) {
        queue.add(callback);
    }

    /** Queues a task written for GlRenderQueue; it runs in the same frame order as the others. */
    public void queueGlRenderCallback(GlRenderQueue.GlRenderCallback callback) {
        queue.add(new GlRenderCallback() {
            @Override
            public void render(GL10 gl10) {
                callback.onRender(gl10);
            }
        });
    }

    public void onDrawFrame(GL10 gl) {
        GlRenderCallback callback;
        while ((callback = queue.poll()) != null) {
            callback.runOnGlThread(gl);
        }
    }
}
