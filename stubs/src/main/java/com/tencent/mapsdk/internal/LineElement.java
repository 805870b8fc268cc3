/*
 * Stand-in for the Tencent Map SDK's polyline element (com.tencent.mapsdk.internal.LineElement):
 * the points, the style options and the id the engine gave the line (0 before it is added).
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GeoPoint;

public class LineElement {
    public int lineId;
    public GeoPoint[] points;
    public final Options options = new Options();
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class Options {
        public int style;
        public float width;
        public int color;
        public int[] colors;
        public String texture;
        public boolean textureEnabled;
        public boolean arrow;
        public String text;
        public boolean visible = true;
    }
}
