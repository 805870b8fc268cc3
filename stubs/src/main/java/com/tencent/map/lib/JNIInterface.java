/*
 * Stand-in for the Tencent Map SDK's com.tencent.map.lib.JNIInterface, the bridge to the native
 * renderer libtxmapengine. No renderer runs here: each engine handle keeps the elements added to
 * it (markers, lines, overlays) under the ids it gives out, and the properties set on it, and the
 * getters answer from that state or with the engine's empty defaults.
 */
package com.tencent.map.lib;

import android.graphics.Rect;

import com.tencent.map.lib.models.AggregationOverlayInfo;
import com.tencent.map.lib.models.AnnocationText;
import com.tencent.map.lib.models.AnnocationTextResult;
import com.tencent.map.lib.models.ArcLineOverlayInfo;
import com.tencent.map.lib.models.CircleInfo;
import com.tencent.map.lib.models.GeoPoint;
import com.tencent.map.lib.models.GroundOverlayInfo;
import com.tencent.map.lib.models.HeatmapInfo;
import com.tencent.map.lib.models.IntersectionOverlayInfo;
import com.tencent.map.lib.models.MarkerInfo;
import com.tencent.map.lib.models.MaskLayer;
import com.tencent.map.lib.models.PolygonInfo;
import com.tencent.map.lib.models.ScatterPlotInfo;
import com.tencent.map.lib.models.TrailOverlayInfo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class JNIInterface {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** One native engine: its elements by id and its settings by name. */
    private static final class Engine {
        final AtomicInteger nextId = new AtomicInteger(1);
        final Map<Integer, Map<String, Object>> elements = new HashMap<>();
        final Map<String, Object> settings = new HashMap<>();
        final List<int[]> lackedTrafficBlocks = new ArrayList<>();
        /**
         * Starts true so the first nativeDrawFrame after creation reports a change, and each add,
         * set or remove raises it again; in the SDK the native renderer decides when to redraw
         * from what it actually draws, and nothing is drawn here.
         */
        boolean dirty = true;
    }

    private final Map<Long, Engine> engines = new HashMap<>();

    private synchronized Engine engine(long handle) {
        Engine engine = engines.get(handle);
        if (engine == null) {
            engine = new Engine();
            engines.put(handle, engine);
        }
        return engine;
    }

    private synchronized int addElement(long handle, String kind, Object data) {
        Engine engine = engine(handle);
        int id = engine.nextId.getAndIncrement();
        Map<String, Object> element = new HashMap<>();
        element.put("kind", kind);
        element.put("data", data);
        engine.elements.put(id, element);
        engine.dirty = true;
        return id;
    }

    private synchronized boolean setElement(long handle, int id, String key, Object value) {
        Map<String, Object> element = engine(handle).elements.get(id);
        if (element == null) {
            return false;
        }
        element.put(key, value);
        engine(handle).dirty = true;
        return true;
    }

    private synchronized Object getElement(long handle, int id, String key) {
        Map<String, Object> element = engine(handle).elements.get(id);
        return element == null ? null : element.get(key);
    }

    private synchronized boolean removeElement(long handle, int id) {
        Engine engine = engine(handle);
        engine.dirty = true;
        return engine.elements.remove(id) != null;
    }

    private synchronized void set(long handle, String key, Object value) {
        Engine engine = engine(handle);
        engine.settings.put(key, value);
        engine.dirty = true;
    }

    private synchronized Object get(long handle, String key) {
        return engine(handle).settings.get(key);
    }

    private Object get(long handle, String key, Object fallback) {
        Object value = get(handle, key);
        return value == null ? fallback : value;
    }

    /** Calls without a handle name an element by its id alone: finds the engine holding it. */
    private synchronized long handleOf(long elementId) {
        for (Map.Entry<Long, Engine> entry : engines.entrySet()) {
            if (entry.getValue().elements.containsKey((int) elementId)) {
                return entry.getKey();
            }
        }
        return 0L;
    }

    /** What the engine holds, for a reader: each element with its properties, then the settings. */
    public synchronized String describe(long handle) {
        Engine engine = engine(handle);
        StringBuilder text = new StringBuilder("elements {");
        for (Map.Entry<Integer, Map<String, Object>> element : new TreeMap<>(engine.elements).entrySet()) {
            Map<String, Object> properties = new TreeMap<>(element.getValue());
            text.append(' ').append(element.getKey()).append('=').append(properties.remove("kind"));
            properties.remove("data");
            text.append(format(properties));
        }
        return text.append(" } settings ").append(format(engine.settings)).toString();
    }

    private static String format(Map<String, Object> values) {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : new TreeMap<>(values).entrySet()) {
            String value = Arrays.deepToString(new Object[]{entry.getValue()});
            text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=')
                    .append(value, 1, value.length() - 1);
        }
        return text.append('}').toString();
    }

    /**
     * In the SDK this call starts a native engine; here the handle is only the next value of a
     * shared counter starting at 1, and engine() also creates state lazily for any handle that was
     * not made here.
     */
    public long nativeInitEngine() {
        long handle = NEXT_HANDLE.getAndIncrement();
        engine(handle);
        return handle;
    }

    public int nativeCreateLine(long handle, Object points) {
        return addElement(handle, "line", points);
    }

    public void nativeSetLineProperty(long handle, int lineId, String name, Object value) {
        setElement(handle, lineId, name, value);
    }

    public void nativeSetLineSelected(long handle, int lineId, boolean selected) {
        setElement(handle, lineId, "selected", selected);
    }

    public void nativeDeleteLine(long handle, int lineId, boolean keepData) {
        if (keepData) {
            setElement(handle, lineId, "visible", false);
        } else {
            removeElement(handle, lineId);
        }
    }

    public int addLineText(long handle, GeoPoint[] points, PolylineOptions.Text text) {
        int id = addElement(handle, "lineText", points);
        setElement(handle, id, "style", text);
        return id;
    }

    public void setLineTextStyle(long handle, int lineId, PolylineOptions.Text style) {
        setElement(handle, lineId, "style", style);
    }

    public int nativeAddMarker(long handle, String iconName, double latitude, double longitude, float anchorX,
            float anchorY, float scaleX, float scaleY, float rotation, float alpha, int displayLevel, int zIndex,
            boolean avoidOverlap, boolean clickable, boolean fixedOnScreen, boolean fastLoad, boolean visible) {
        int id = addElement(handle, "marker", iconName);
        nativeUpdateMarkerInfo(handle, id, iconName, latitude, longitude, anchorX, anchorY, scaleX, scaleY, rotation,
                alpha, displayLevel, zIndex, avoidOverlap, clickable, fixedOnScreen, fastLoad, visible);
        return id;
    }

    public void nativeUpdateMarkerInfo(long handle, int id, String iconName, double latitude, double longitude,
            float anchorX, float anchorY, float scaleX, float scaleY, float rotation, float alpha, int displayLevel,
            int zIndex, boolean avoidOverlap, boolean clickable, boolean fixedOnScreen, boolean fastLoad,
            boolean visible) {
        setElement(handle, id, "data", iconName);
        setElement(handle, id, "position", new double[]{latitude, longitude});
        setElement(handle, id, "anchor", new float[]{anchorX, anchorY});
        setElement(handle, id, "scale", new float[]{scaleX, scaleY});
        setElement(handle, id, "rotation", rotation);
        setElement(handle, id, "alpha", alpha);
        setElement(handle, id, "displayLevel", displayLevel);
        setElement(handle, id, "zIndex", zIndex);
        setElement(handle, id, "flags",
                new boolean[]{avoidOverlap, clickable, fixedOnScreen, fastLoad, visible});
    }

    public long nativeAddMarker2(long handle, MarkerInfo info) {
        return addElement(handle, "marker", info);
    }

    public void nativeUpdateMarker(long markerId, MarkerInfo info) {
        setElement(handleOf(markerId), (int) markerId, "data", info);
    }

    public void nativeSetMarkerMainSubRelation(long handle, int mainId, int subId) {
        setElement(handle, subId, "mainId", mainId);
    }

    public void nativeSetMarkerScaleLevelRange(long handle, int minLevel, int midLevel, int maxLevel) {
        set(handle, "markerScaleLevelRange", new int[]{minLevel, midLevel, maxLevel});
    }

    public void nativeBringElementAbove(long handle, int elementId, int otherId) {
        setElement(handle, elementId, "above", otherId);
    }

    public void nativeBringElementBelow(long handle, int elementId, int otherId) {
        setElement(handle, elementId, "below", otherId);
    }

    public int nativeAddPolygon(long handle, PolygonInfo info) {
        int id = addElement(handle, "polygon", info);
        info.polygonId = id;
        info.borderLineId = addElement(handle, "line", info);
        return id;
    }

    public void nativeUpdatePolygon(long handle, int polygonId, int borderLineId, PolygonInfo info) {
        setElement(handle, polygonId, "data", info);
        setElement(handle, borderLineId, "data", info);
    }

    public void nativeSetPolygonHidden(long handle, int polygonId, int borderLineId, boolean hidden) {
        setElement(handle, polygonId, "visible", !hidden);
        setElement(handle, borderLineId, "visible", !hidden);
    }

    public void nativeDeletePolygon(long handle, int polygonId, int borderLineId) {
        removeElement(handle, polygonId);
        removeElement(handle, borderLineId);
    }

    public void nativeDeleteElements(long handle, int[] ids, int count) {
        for (int i = 0; i < count && i < ids.length; i++) {
            removeElement(handle, ids[i]);
        }
    }

    public int nativeAddCircle(long handle, CircleInfo info) {
        return addElement(handle, "circle", info);
    }

    public void nativeUpdateCircle(long handle, int circleId, CircleInfo info) {
        setElement(handle, circleId, "data", info);
    }

    public void nativeDeleteCircle(long handle, int circleId) {
        removeElement(handle, circleId);
    }

    public int nativeAddMaskLayer(long handle, MaskLayer maskLayer) {
        return addElement(handle, "maskLayer", maskLayer);
    }

    public void nativeUpdateMaskLayer(long handle, int layerId, int flag) {
        setElement(handle, layerId, "flag", flag);
    }

    public void nativeRemoveMaskLayer(long handle, int layerId) {
        removeElement(handle, layerId);
    }

    public long nativeAddAggregatioinOverlay(long handle, AggregationOverlayInfo info) {
        return addElement(handle, "aggregation", info);
    }

    public void nativeUpdateAggregatioinOverlay(long handle, long overlayId, AggregationOverlayInfo info) {
        setElement(handle, (int) overlayId, "data", info);
    }

    /** Aggregation units come from the renderer's clustering; without it no point has one. */
    public Object getAggregationUnit(long handle, long overlayId, LatLng latLng) {
        return getElement(handle, (int) overlayId, "unit");
    }

    public long nativeAddArcLineOverlay(long handle, ArcLineOverlayInfo info) {
        return addElement(handle, "arcLine", info);
    }

    public void nativeUpdateArcLineOverlay(long handle, long overlayId, ArcLineOverlayInfo info) {
        setElement(handle, (int) overlayId, "data", info);
    }

    public long nativeAddGroundOverlay(long handle, GroundOverlayInfo info) {
        return addElement(handle, "groundOverlay", info);
    }

    public void nativeUpdateGroundOverlay(long handle, long overlayId, GroundOverlayInfo info) {
        setElement(handle, (int) overlayId, "data", info);
    }

    public long nativeAddHeatmapOverlay(long handle, HeatmapInfo info) {
        return addElement(handle, "heatmap", info);
    }

    public void nativeUpdateHeatmapOverlay(long handle, long overlayId, HeatmapInfo info) {
        setElement(handle, (int) overlayId, "data", info);
    }

    public long nativeAddIntersectionOverlay(long handle, IntersectionOverlayInfo info) {
        return addElement(handle, "intersection", info);
    }

    public void nativeUpdateIntersectionOverlay(long overlayId, IntersectionOverlayInfo info) {
        setElement(handleOf(overlayId), (int) overlayId, "data", info);
    }

    public long nativeAddScatterOverlay(long handle, ScatterPlotInfo info) {
        return addElement(handle, "scatter", info);
    }

    public void nativeUpdateScatterPlotOverlay(long handle, long overlayId, ScatterPlotInfo info) {
        setElement(handle, (int) overlayId, "data", info);
    }

    public long nativeAddTrailOverlay(long handle, TrailOverlayInfo info) {
        return addElement(handle, "trail", info);
    }

    public void nativeUpdateTrailOverlay(long handle, long overlayId, TrailOverlayInfo info) {
        setElement(handle, (int) overlayId, "data", info);
    }

    /** Drawing text into a bitmap is the renderer's work; without it there is no result. */
    public AnnocationTextResult nativeCreateAnnotationTextBitmap(long handle, AnnocationText text) {
        return null;
    }

    /** "Draws" a frame: answers whether anything changed since the last one. */
    public synchronized boolean nativeDrawFrame(long handle) {
        // Nothing is rendered, unlike the SDK's native frame draw: after one add, two calls in a
        // row give true then false, while nativeNeedDispaly reads the same flag without clearing
        // it.
        Engine engine = engine(handle);
        boolean changed = engine.dirty;
        engine.dirty = false;
        return changed;
    }

    public synchronized boolean nativeNeedDispaly(long handle) {
        return engine(handle).dirty;
    }

    public void nativeUpdateFrame(long handle, double elapsedMillis) {
        set(handle, "frameElapsed", elapsedMillis);
    }

    /** Every load finishes at once: nothing is fetched or drawn in the background. */
    public boolean checkMapLoadFinishedTask(long handle, int taskId) {
        return true;
    }

    public String getMapEngineRenderStatus(long handle) {
        synchronized (this) {
            return "elements=" + engine(handle).elements.size();
        }
    }

    public String nativeGetMapEngineVersion(long handle) {
        return (String) get(handle, "mapEngineVersion", "");
    }

    public String nativeGetDataEngineVersion(long handle) {
        return (String) get(handle, "dataEngineVersion", "");
    }

    public void nativeResetEnginePath(long handle, String configPath, String dataPath, String satellitePath) {
        set(handle, "enginePath", new String[]{configPath, dataPath, satellitePath});
    }

    public void nativeUpdateMapResource(long handle, String mapName) {
        set(handle, "mapResource", mapName);
    }

    public void nativeMapLoadKMLFile(long handle, String path) {
        set(handle, "kmlFile", path);
    }

    public void nativeSetServerHost(long handle, String host) {
        set(handle, "serverHost", host);
    }

    public void nativeMapSetSatelliteServerFullUrl(long handle, String url) {
        set(handle, "satelliteServerUrl", url);
    }

    public void nativeSetLanguage(long handle, int language) {
        set(handle, "language", language);
    }

    public void nativeSetMapFontSize(long handle, int fontSize) {
        set(handle, "fontSize", fontSize);
    }

    public void nativeEnableBaseMap(long handle, boolean enabled) {
        set(handle, "baseMap", enabled);
    }

    public void nativeEnableBuilding(long handle, boolean enabled) {
        set(handle, "building", enabled);
    }

    public void nativeSetBuilding3DEffect(long handle, boolean enabled) {
        set(handle, "building3D", enabled);
    }

    public void nativeSetIconsHidden(long handle, int[] iconIds, int count, boolean hidden) {
        for (int i = 0; i < count && i < iconIds.length; i++) {
            setElement(handle, iconIds[i], "visible", !hidden);
        }
    }

    public void nativeHideCompass(long handle) {
        set(handle, "compassHidden", true);
    }

    public void nativeSetCompassImage(long handle, String imageName) {
        set(handle, "compassImage", imageName);
    }

    public void nativeSetLocationCircleColor(long handle, int color) {
        set(handle, "locationCircleColor", color);
    }

    public void nativeSetLocationCircleHidden(long handle, boolean hidden) {
        set(handle, "locationCircleHidden", hidden);
    }

    public void nativeSetLocationFollow(long handle, boolean followCenter, boolean followRotate, boolean followTilt,
            boolean followScale) {
        set(handle, "locationFollow", new boolean[]{followCenter, followRotate, followTilt, followScale});
    }

    /**
     * The animate flag is ignored and the centre is stored at once, as are the values of the
     * scale, level, rotation and skew setters below, where the SDK's engine can animate the
     * camera.
     */
    public void nativeSetCenter(long handle, GeoPoint center, boolean animate) {
        set(handle, "center", center);
    }

    public void nativeSetScale(long handle, double scale, boolean animate) {
        set(handle, "scale", scale);
    }

    public void nativeSetScaleLevel(long handle, int level, boolean animate) {
        set(handle, "scaleLevel", level);
    }

    public void nativeZoomOut(long handle) {
        // In the SDK the engine zooms the camera out; here only the stored level drops by one, so
        // with no level set yet it becomes -1, and nothing keeps it within a range.
        int level = (Integer) get(handle, "scaleLevel", 0);
        set(handle, "scaleLevel", level - 1);
    }

    public void nativeSetRotate(long handle, float rotate, boolean animate) {
        set(handle, "rotate", rotate);
    }

    public void nativeSetSkew(long handle, float skew, boolean animate) {
        set(handle, "skew", skew);
    }

    public void nativeSetFlagOfZoomToSpanForLocation(long handle, float top, float left, float bottom, float right) {
        set(handle, "zoomToSpanFlag", new float[]{top, left, bottom, right});
    }

    /**
     * Only the point is kept, as the new centre; the paddings and the animate flag are ignored,
     * whereas the SDK's engine fits the view around the point.
     */
    public void nativeZoomToSpanForNavigation(long handle, GeoPoint point, int widthPadding, int heightPadding,
            boolean animate) {
        set(handle, "center", point);
    }

    /** With no projection, every screen point maps to the map's centre: out[0] lng, out[1] lat. */
    public void nativeFromScreenLocation(long handle, byte[] viewport, float screenX, float screenY, double[] out) {
        GeoPoint center = (GeoPoint) get(handle, "center");
        if (center != null) {
            out[0] = center.getLongitudeE6() / 1000000.0d;
            out[1] = center.getLatitudeE6() / 1000000.0d;
        }
    }

    /**
     * No road data is loaded, so every name gives false, where the SDK's engine looks the road up
     * in its map data.
     */
    public boolean nativeHasStreetRoad(long handle, String roadName) {
        return false;
    }

    public void nativeHideTraffic(long handle) {
        set(handle, "trafficHidden", true);
    }

    public void nativeSetTrafficColor(long handle, int smooth, int slow, int congested, int jammed) {
        set(handle, "trafficColor", new int[]{smooth, slow, congested, jammed});
    }

    /** Cities with traffic come from downloaded data: 1 once traffic data was refreshed, else 0. */
    public int nativeIsCityHasTraffic(long handle, String cityCode) {
        return get(handle, "trafficData") == null ? 0 : 1;
    }

    /** No city data is loaded, so no city code lies in any rectangle. */
    public int nativeQueryCityCodeList(long handle, Rect rect, int level, int[] cityCodes, int capacity) {
        return 0;
    }

    /** Remembers a traffic block the renderer asked for until traffic data arrives. */
    public synchronized void nativeCheckTrafficBlockCache(long handle, int blockX, int blockY, int level,
            int blockWidth, int blockHeight) {
        Engine engine = engine(handle);
        if (engine.settings.get("trafficData") == null) {
            // The SDK's engine tracks missing tiles natively; here each block is listed with its
            // list position as id and version 0, so the first call with x 3, y 4, width 2, height
            // 2 and level 10 stores {0, 10, 3, 4, 5, 6, 0}. Nothing is listed once traffic data is
            // set, and a repeated block is listed again.
            engine.lackedTrafficBlocks.add(new int[]{engine.lackedTrafficBlocks.size(), level, blockX, blockY,
                    blockX + blockWidth, blockY + blockHeight, 0});
        }
    }

    /** Seven ints per block still lacking: id, level, left, top, right, bottom, version. */
    public synchronized int[] nativeFetchLackedTrafficBlocks(long handle) {
        List<int[]> blocks = engine(handle).lackedTrafficBlocks;
        int[] result = new int[blocks.size() * 7];
        for (int i = 0; i < blocks.size(); i++) {
            System.arraycopy(blocks.get(i), 0, result, i * 7, 7);
        }
        return result;
    }

    public synchronized int nativeRefreshTrafficData(long handle, byte[] data, int length, boolean flagA,
            boolean flagB) {
        // The bytes are only copied and kept, not parsed as the SDK's engine does, and both flags
        // are ignored; null data or a length outside 0 to data.length gives -1 and changes
        // nothing.
        if (data == null || length < 0 || length > data.length) {
            return -1;
        }
        set(handle, "trafficData", java.util.Arrays.copyOf(data, length));
        engine(handle).lackedTrafficBlocks.clear();
        return 0;
    }

    /**
     * Nothing in this class stores activeIndoorBuilding, indoorName, indoorFloorNames or
     * indoorBound, so these getters give null, and getIndoorOutlineZoom gives -1, where the SDK's
     * engine reports the building under view.
     */
    public String nativeGetActiveIndoorBuildingGUID(long handle) {
        return (String) get(handle, "activeIndoorBuilding");
    }

    public String nativeGetCurIndoorName(long handle, GeoPoint point) {
        return (String) get(handle, "indoorName");
    }

    public int nativeGetIndoorCurrentFloorId(long handle) {
        return (Integer) get(handle, "indoorFloor", -1);
    }

    public String[] nativeGetIndoorFloorNames(long handle) {
        return (String[]) get(handle, "indoorFloorNames");
    }

    public Rect nativeGetIndoorBound(long handle) {
        return (Rect) get(handle, "indoorBound");
    }

    public int getIndoorOutlineZoom(long handle, String buildingId) {
        return (Integer) get(handle, "indoorOutlineZoom", -1);
    }

    public void nativeSetIndoorFloor(long handle, int floorId) {
        set(handle, "indoorFloor", floorId);
    }

    public void nativeSetIndoorConfigType(long handle, int configType) {
        set(handle, "indoorConfigType", configType);
    }

    public void nativeSetIndoorMaskColor(long handle, int color) {
        set(handle, "indoorMaskColor", color);
    }

    public void nativeSetIndoorBuildingPickEnabled(long handle, boolean enabled) {
        set(handle, "indoorBuildingPick", enabled);
    }

    public void nativeSetIndoorActiveScreenArea(long handle, float left, float top, float right, float bottom) {
        set(handle, "indoorActiveScreenArea", new float[]{left, top, right, bottom});
    }

    public void nativeSetShowIndoorBuildingWhiteList(long handle, String[] whiteList) {
        set(handle, "indoorWhiteList", whiteList);
    }

    public void nativeSetIndoorCellInfo(long handle, List cellInfos) {
        set(handle, "indoorCellInfo", cellInfos);
    }

    public void nativeResetIndoorCellInfo(long handle) {
        set(handle, "indoorCellInfo", null);
    }
}
