/*
 * Stand-in for the Tencent Map SDK's package-local marker record
 * (com.tencent.mapsdk.internal.MarkerInfo) that AddMarkerTask and UpdateMarkerInfoTask send.
 */
package com.tencent.mapsdk.internal;

public class MarkerInfo {
    public int id;
    public String iconName;
    public double latitude;
    public double longitude;
    public float anchorX;
    public float anchorY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;
    private float alpha = 1f;
    public int displayLevel;
    public int zIndex;
    public boolean avoidOverlap;
    public boolean clickable = true;
    public boolean fixedOnScreen;
    public boolean fastLoad;
    public boolean visible = true;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
