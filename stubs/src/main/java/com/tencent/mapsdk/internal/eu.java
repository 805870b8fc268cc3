/*
 * Stand-in for the Tencent Map SDK's obfuscated overlay base (com.tencent.mapsdk.internal.eu), with
 * only what the overlay list bf calls: a tap test and drawing.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public abstract class eu {
    public abstract boolean onTap(float x, float y);

    public abstract void a(GL10 gl);
}
