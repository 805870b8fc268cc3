/*
 * Stand-in for the Tencent Map SDK's indoor building record
 * (com.tencent.mapsdk.internal.IndoorBuildingInfo).
 */
package com.tencent.mapsdk.internal;

public class IndoorBuildingInfo {
    public final String guid;
    public final String name;
    public final String[] floorNames;
    public final int currentFloorId;

    public IndoorBuildingInfo(String guid, String name, String[] floorNames, int currentFloorId) {
        this.guid = guid;
        this.name = name;
        this.floorNames = floorNames;
        this.currentFloorId = currentFloorId;
    }
}
