/*
 * Stand-in for the Tencent Map SDK's obfuscated engine-backed overlay (com.tencent.mapsdk.internal.qd),
 * with only what the overlay list bf calls: f(), the overlay's id in the engine.
 */
package com.tencent.mapsdk.internal;

public abstract class qd extends eu {
    public abstract int f();
}
