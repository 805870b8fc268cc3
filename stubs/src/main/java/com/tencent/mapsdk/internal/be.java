/*
 * Stand-in for the Tencent Map SDK's obfuscated map context (com.tencent.mapsdk.internal.be), with
 * only what the overlay list bf calls: f() gives the engine side, which deletes overlays by id.
 */
package com.tencent.mapsdk.internal;

public class be {
    private final MapEngine2 engine;

    public be(MapEngine2 engine) {
        this.engine = engine;
    }

    public OverlayDeleter f() {
        return new OverlayDeleter();
    }

    public final class OverlayDeleter {
        /** Deletes the first count ids from the engine. */
        public void a(int[] ids, int count) {
            MapEngine2.getJni(engine).nativeDeleteElements(MapEngine2.getHandle(engine), ids, count);
        }
    }
}
