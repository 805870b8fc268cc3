/*
 * Stand-in for the Tencent Map SDK's PolylineOptions; only its Text, the text drawn along a line,
 * which the engine tasks pass to JNIInterface.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class PolylineOptions {

    public static class Text {
    }
}
