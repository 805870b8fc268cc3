/*
 * Stand-in for the Tencent Map SDK's MapView (com.tencent.map:tencent-map-vector-sdk), whose map is
 * drawn by a native engine (libtxmapengine) from Tencent's tile servers. This view draws no tiles:
 * it projects the markers and the my-location fix around the camera target (Web Mercator, 256 px
 * tiles) and draws them as dots on a plain background. Only the members the app calls are here.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public class MapView extends FrameLayout {
    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF1, 0xEF, 0xE8));
    }

    public TencentMap getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** Stops the location source; the map is not used afterwards. */
    public void onDestroy() {
        map.deactivateSource();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double scale = 256 * Math.pow(2, camera.zoom);
        double[] center = project(camera.target, scale);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        for (Marker marker : map.markers()) {
            double[] point = project(marker.getPosition(), scale);
            canvas.drawCircle(cx + (float) (point[0] - center[0]), cy + (float) (point[1] - center[1]), 12f, paint);
        }
        Location location = map.getMyLocation();
        if (location != null) {
            double[] point = project(new LatLng(location.getLatitude(), location.getLongitude()), scale);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(cx + (float) (point[0] - center[0]), cy + (float) (point[1] - center[1]), 9f, paint);
        }
    }

    /** World pixel coordinates of a point at the given world size. */
    private static double[] project(LatLng latLng, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latLng.latitude))));
        double x = (latLng.longitude + 180) / 360 * scale;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        return new double[]{x, y};
    }
}
