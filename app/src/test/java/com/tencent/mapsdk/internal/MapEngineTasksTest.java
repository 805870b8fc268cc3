/*
 * Uses the state that jni.describe reports for the engine's handle to check three things. A task
 * queued on the view changes nothing until onDrawFrame runs. One queued AddLineTask adds one line
 * with its width and sets line.lineId to the index GetLineIndexTask finds. Four traffic colours
 * reach the engine in the order given.
 */
package com.tencent.mapsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.map.lib.JNIInterface;
import com.tencent.map.lib.models.GeoPoint;

import org.junit.Test;

/** The map-engine tasks as their caller runs them: queued on MapView2 and run by a drawn frame. */
public class MapEngineTasksTest {

    private final JNIInterface jni = new JNIInterface();
    private final MapView2 view = new MapView2();
    private final MapEngine2 engine = new MapEngine2(jni, new Object(), view);

    /**
     * Called again at each assertion so it reflects the frames drawn so far, and also used as the
     * failure message so the whole state is shown.
     */
    private String held() {
        return jni.describe(MapEngine2.getHandle(engine));
    }

    @Test
    public void tasksWrittenForGlRenderQueueRunWhenTheViewDrawsAFrame() {
        view.queueGlRenderCallback(new SetScaleLevelTask(engine, 15));
        assertFalse(held().contains("scaleLevel"));
        view.onDrawFrame(null);
        assertTrue(held(), held().contains("scaleLevel=15"));
    }

    @Test
    public void aLineIsAddedOnceWithItsStyle() {
        LineElement line = new LineElement();
        line.points = new GeoPoint[]{new GeoPoint(39900000, 116400000), new GeoPoint(31200000, 121500000)};
        line.options.width = 4f;
        view.queueGlRenderCallback(new AddLineTask(engine, line));
        view.onDrawFrame(null);
        // A second frame with nothing queued checks that the add is not run twice.
        view.onDrawFrame(null);
        assertEquals(line.lineId, new GetLineIndexTask(engine, line).run());
        // split yields one piece more than there are matches, so one "=line{" gives two pieces and
        // a count of 1.
        assertEquals(held(), 1, held().split("=line\\{").length - 1);
        assertTrue(held(), held().contains("width=4.0"));
    }

    @Test
    public void fourTrafficColoursAreAppliedAsGiven() {
        view.queueGlRenderCallback((MapView2.GlRenderCallback) new SetTrafficColorTask(engine, 1, 2, 3, 4));
        view.onDrawFrame(null);
        assertTrue(held(), held().contains("trafficColor=[1, 2, 3, 4]"));
    }
}
