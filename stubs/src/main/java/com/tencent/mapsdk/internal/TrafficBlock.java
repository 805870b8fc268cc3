/*
 * Stand-in for the Tencent Map SDK's traffic tile record (com.tencent.mapsdk.internal.TrafficBlock).
 */
package com.tencent.mapsdk.internal;

public class TrafficBlock {
    public int blockId;
    public int level;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int version;
}
