/*
 * Stand-in for the Tencent Map SDK's com.tencent.map.lib.models.PolygonInfo: the engine ids of a
 * polygon and of its border line.
 */
package com.tencent.map.lib.models;

public class PolygonInfo {
    public int polygonId = -1;
    public int borderLineId = -1;
}
