/*
 * Stand-in for the Tencent Map SDK's model com.tencent.map.lib.models.MarkerInfo, which the engine tasks
 * only pass through to JNIInterface.
 */
package com.tencent.map.lib.models;

public class MarkerInfo {
}
