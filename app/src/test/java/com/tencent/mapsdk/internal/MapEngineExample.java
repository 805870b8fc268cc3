/*
 * Runs the map engine's tasks in the order a caller would and prints what each returns, followed
 * by the engine state that jni.describe reports for the engine's handle. The three fields share
 * one JNIInterface and one MapView2. The engine is built on both, GL tasks go into the view's
 * queue, and show reads back through the same jni, so replacing any one of them on its own would
 * print a different engine. Ids returned by the adder tasks are kept in locals or on the element
 * and passed to the later update, select and delete tasks, so each group's steps depend on the add
 * that opens it.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.JNIInterface;
import com.tencent.map.lib.models.AggregationOverlayInfo;
import com.tencent.map.lib.models.ArcLineOverlayInfo;
import com.tencent.map.lib.models.CircleInfo;
import com.tencent.map.lib.models.GeoPoint;
import com.tencent.map.lib.models.PolygonInfo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * The map-engine example (README): does the engine's caller's part. It creates MapEngine2 on the
 * stand-in JNIInterface with a MapView2, runs a few tasks of each group (synchronous ones directly,
 * GL ones queued on the view and run by a drawn frame) and prints what each returns and what the
 * engine holds after it.
 */
public class MapEngineExample {

    private final JNIInterface jni = new JNIInterface();
    private final MapView2 view = new MapView2();
    /**
     * getHandle on this engine is what show passes to jni.describe, so the printed state is always
     * this engine's.
     */
    private final MapEngine2 engine = new MapEngine2(jni, new Object(), view);

    @Test
    public void run() {
        engine.setIndoorObject(new Object());
        MarkerInfo marker = new MarkerInfo();
        marker.iconName = "pin";
        marker.latitude = 39.9;
        marker.longitude = 116.4;
        // show returns its argument unchanged, so the task's result is printed, cast to Integer
        // and kept as the marker's id; a result of another type would throw ClassCastException
        // here.
        marker.id = (Integer) show("add marker", new AddMarkerTask(engine, marker).run());
        // Only the Java object moves; the engine sees the new latitude when the queued update runs
        // in the next drawn frame.
        marker.latitude = 31.2;
        view.queueGlRenderCallback(new UpdateMarkerInfoTask(engine, marker));
        draw("update marker");

        LineElement line = new LineElement();
        line.points = new GeoPoint[]{new GeoPoint(39900000, 116400000), new GeoPoint(31200000, 121500000)};
        line.options.width = 4f;
        line.options.color = 0xff3366ff;
        line.options.text = "G2";
        view.queueGlRenderCallback(new AddLineTask(engine, line));
        draw("add line");
        // Run directly, after the frame above has run the queued AddLineTask; MapEngineTasksTest
        // expects this index to equal line.lineId.
        show("line index", new GetLineIndexTask(engine, line).run());
        // The flag is set on the element first, and the queued task carries it to the engine when
        // the frame is drawn.
        line.setSelected(true);
        view.queueGlRenderCallback(new SetLineSelectedTask(engine, line));
        draw("select line");
        // Deletes by the lineId that adding the line left on the element.
        view.queueGlRenderCallback(new DeleteLineTask(engine, line.lineId, false));
        draw("delete line");

        PolygonInfo polygon = new PolygonInfo();
        show("add polygon", new AddPolygonTask(engine, polygon).run());
        view.queueGlRenderCallback(new PolygonUpdater(engine, polygon));
        draw("update polygon");
        // The ids are read from the polygon when the deleter is built, which is after the add and
        // the update above.
        view.queueGlRenderCallback(new PolygonDeleter(engine, polygon.polygonId, polygon.borderLineId));
        draw("delete polygon");

        // The circle's id comes back as an Integer and feeds the update and delete, while the
        // arc-line and aggregation adders below return Long instead.
        int circle = (Integer) show("add circle", new CircleAdder(engine, new CircleInfo()).run());
        view.queueGlRenderCallback(new CircleUpdater(engine, circle, new CircleInfo()));
        draw("update circle");
        view.queueGlRenderCallback(new CircleDeleter(engine, circle));
        draw("delete circle");

        long arcLine = (Long) show("add arc line", new ArcLineOverlayAdder(engine, new ArcLineOverlayInfo()).run());
        view.queueGlRenderCallback(new ArcLineOverlayUpdater(engine, arcLine, new ArcLineOverlayInfo()));
        draw("update arc line");
        long aggregation = (Long) show("add aggregation",
                new AggregationOverlayAdder(engine, new AggregationOverlayInfo()).run());
        view.queueGlRenderCallback(new AggregationOverlayUpdater(engine, aggregation, new AggregationOverlayInfo()));
        draw("update aggregation");
        // Unlike the GeoPoint integers used elsewhere, this query takes its point as a LatLng in
        // degrees.
        show("aggregation unit", new AggregationUnitGetter(engine, aggregation, new LatLng(39.9, 116.4)).run());

        // No task removes markers or overlays: the overlay list bf deletes them by id when it draws.
        bf overlays = new bf(new be(engine));
        // The marker, arc-line and aggregation ids go to the overlay list as EngineOverlay
        // entries, and the long ids are narrowed to int to fit EngineOverlay's field.
        for (int id : new int[]{marker.id, (int) arcLine, (int) aggregation}) {
            overlays.b.add(new EngineOverlay(id));
        }
        // The cast gives the null argument the type GL10, so the call resolves to a(GL10); the
        // print that follows shows how many entries remain.
        overlays.a((GL10) null);
        show("remove marker, arc line, aggregation; left pending", overlays.b.size());

        view.queueGlRenderCallback(new SetCenterTask(engine, new GeoPoint(39908000, 116397000)));
        view.queueGlRenderCallback(new SetScaleLevelTask(engine, 15));
        view.queueGlRenderCallback(new ZoomOutTask(engine));
        // The cast is checked when this line runs and throws ClassCastException unless
        // SetScaleTask implements MapView2.GlRenderCallback; both SetTrafficColorTask calls below
        // are queued the same way.
        view.queueGlRenderCallback((MapView2.GlRenderCallback) new SetScaleTask(engine, 0.5));
        view.queueGlRenderCallback(new SetLanguageTask(engine, 1));
        draw("centre, scale level 15, zoom out, scale 0.5, language 1");

        view.queueGlRenderCallback((MapView2.GlRenderCallback) new SetTrafficColorTask(engine, 0xff00ff00, 0xffffff00,
                0xffff8800, 0xffff0000));
        draw("traffic colours");
        view.queueGlRenderCallback((MapView2.GlRenderCallback) new SetTrafficColorTask(engine, 2));
        view.queueGlRenderCallback(new HideTrafficTask(engine));
        draw("traffic style 2, hide traffic");
        // The count passed, 3, matches the array's length.
        show("refresh traffic data", new RefreshTrafficDataTask(engine, new byte[]{1, 2, 3}, 3).run());
        show("city has traffic", new IsCityHasTrafficTask(engine, "110000").run());

        view.queueGlRenderCallback(new SetIndoorConfigTypeTask(engine, 1));
        view.queueGlRenderCallback(new SetIndoorFloorTask(engine, 3));
        draw("indoor config 1, floor 3");
        // Neither the cast nor the field reads below check for null, so a null result ends the run
        // with a NullPointerException.
        IndoorBuildingInfo indoor = (IndoorBuildingInfo) new GetIndoorInfoTask(engine, new GeoPoint(39908000, 116397000)).run();
        // Arrays.toString prints the floor names themselves, whereas concatenating the array would
        // print only its type and hash.
        show("indoor info", indoor.guid + " " + indoor.name + " floor " + indoor.currentFloorId + " "
                + Arrays.toString(indoor.floorNames));

        show("screen to geo (100, 200)", new ScreenToGeoConverter(engine, null, 100f, 200f).run());
        show("render status", new GetMapEngineRenderStatusTask(engine).run());
    }

    /** Draws a frame, which runs the queued GL tasks, and prints what the engine then holds. */
    private void draw(String what) {
        view.onDrawFrame(null);
        show(what, "(frame drawn)");
    }

    /**
     * Returns its argument so a task's run() can be wrapped inline and its result still used, as
     * the marker, circle, arc-line and aggregation ids are.
     */
    private Object show(String what, Object result) {
        System.out.println("[map] " + what + " -> " + result);
        System.out.println("      engine: " + jni.describe(MapEngine2.getHandle(engine)));
        return result;
    }

    /** An overlay the engine draws, known to the overlay list by its engine id. */
    private static final class EngineOverlay extends qd {
        private final int id;

        EngineOverlay(int id) {
            this.id = id;
        }

        /**
         * Gives the overlay list the engine id this entry was built with.
         */
        @Override
        public int f() {
            return id;
        }

        @Override
        public boolean onTap(float x, float y) {
            return false;
        }

        @Override
        public void a(GL10 gl) {
        }
    }
}
