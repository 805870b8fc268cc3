/*
 * Stand-in for the Tencent Map SDK's com.tencent.map.tools.CallbackRunnable: a task the map engine
 * runs synchronously, returning its result.
 */
package com.tencent.map.tools;

public interface CallbackRunnable<T> {
    T run();
}
