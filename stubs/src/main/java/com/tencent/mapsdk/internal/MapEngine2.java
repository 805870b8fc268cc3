/*
 * Stand-in for the Tencent Map SDK's engine holder (com.tencent.mapsdk.internal.MapEngine2): owns
 * the handle the stand-in JNIInterface gave out, the GL map view tasks are posted to, the indoor
 * object, the engine lock and the last frame time, with the static getters the tasks call.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.JNIInterface;

public class MapEngine2 {
    public final JNIInterface jni;
    public final long handle;
    public final long engineHandle;
    public final Object mapContext;
    private final MapView2 mapView;
    private final Object lock = new Object();
    private Object indoorObject;
    private long lastFrameTime;

    public MapEngine2(JNIInterface jni, Object mapContext, MapView2 mapView) {
        this.jni = jni;
        this.mapContext = mapContext;
        this.mapView = mapView;
        this.handle = jni.nativeInitEngine();
        this.engineHandle = handle;
    }

    public static long getHandle(MapEngine2 engine) {
        return engine.handle;
    }

    public static long getNativeHandle(MapEngine2 engine) {
        return engine.engineHandle;
    }

    public static JNIInterface getJni(MapEngine2 engine) {
        return engine.jni;
    }

    public static MapView2 getMapView(MapEngine2 engine) {
        return engine.mapView;
    }

    public static Object getLock(MapEngine2 engine) {
        return engine.lock;
    }

    public static Object getIndoorObject(MapEngine2 engine) {
        return engine.indoorObject;
    }

    public void setIndoorObject(Object indoorObject) {
        this.indoorObject = indoorObject;
    }

    public static long getLastFrameTime(MapEngine2 engine) {
        return engine.lastFrameTime;
    }

    public static void setLastFrameTime(MapEngine2 engine, long time) {
        engine.lastFrameTime = time;
    }

    /**
     * Creates the line natively unless the element already has one, stores its id on the line and
     * returns it (-1 without a handle).
     */
    public static int addLine(MapEngine2 engine, LineElement line) {
        if (engine.handle == 0L) {
            return -1;
        }
        if (line.lineId <= 0) {
            line.lineId = engine.jni.nativeCreateLine(engine.handle, line.points);
        }
        return line.lineId;
    }

    /** Queues a task for the GL thread of the engine's map view. */
    public void post(MapView2.GlRenderCallback callback) {
        mapView.queueGlRenderCallback(callback);
    }

    /** Base of the line style steps AddLineTask queues: each sets one property of the line. */
    abstract static class ApplyLineTask implements MapView2.GlRenderCallback {
        final MapEngine2 engine;
        final LineElement line;

        ApplyLineTask(MapEngine2 engine, LineElement line) {
            this.engine = engine;
            this.line = line;
        }

        @Override
        public final void runOnGlThread(javax.microedition.khronos.opengles.GL10 gl) {
            if (engine.handle != 0L && line.lineId != -1) {
                apply(engine.jni, engine.handle, line.lineId, line.options);
            }
        }

        abstract void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options);
    }

    public static final class ApplyLineStyleTask extends ApplyLineTask {
        public ApplyLineStyleTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "style", options.style);
        }
    }

    public static final class ApplyLineWidthTask extends ApplyLineTask {
        public ApplyLineWidthTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "width", options.width);
        }
    }

    public static final class ApplyLineColorTask extends ApplyLineTask {
        public ApplyLineColorTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "color", options.color);
        }
    }

    public static final class ApplyLineTextureTask extends ApplyLineTask {
        public ApplyLineTextureTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "texture", options.texture);
        }
    }

    public static final class ApplyLineColorListTask extends ApplyLineTask {
        public ApplyLineColorListTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "colors", options.colors);
        }
    }

    public static final class ApplyLineArrowTask extends ApplyLineTask {
        public ApplyLineArrowTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "arrow", options.arrow);
        }
    }

    public static final class ApplyLineTextTask extends ApplyLineTask {
        public ApplyLineTextTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "text", options.text);
        }
    }

    public static final class ApplyLineVisibilityTask extends ApplyLineTask {
        public ApplyLineVisibilityTask(MapEngine2 engine, LineElement line) {
            super(engine, line);
        }

        @Override
        void apply(JNIInterface jni, long handle, int lineId, LineElement.Options options) {
            jni.nativeSetLineProperty(handle, lineId, "visible", options.visible);
        }
    }
}
