/*
 * Fetches from the native engine the traffic blocks it lacks, as a flat int array, and unpacks
 * them into TrafficBlock objects returned from run.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class FetchLackedTrafficBlocksTask implements CallbackRunnable<TrafficBlock[]> {

    public final MapEngine2 engine;

    public FetchLackedTrafficBlocksTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public TrafficBlock[] run() {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return null;
        }
        int lackedBlockArr[] = MapEngine2.getJni(this.engine).nativeFetchLackedTrafficBlocks(MapEngine2.getNativeHandle(this.engine));
        // Null or empty native output yields null rather than an empty array.
        if (lackedBlockArr == null || lackedBlockArr.length == 0) {
            return null;
        }
        // The native side returns seven ints per block
        TrafficBlock lackedTrafficBlocks[] = new TrafficBlock[lackedBlockArr.length / 7];
        // Integer division drops any trailing ints: 15 values give two blocks, and one to six
        // values give an empty array.
        for (int i = 0; i < lackedBlockArr.length / 7; i++) {
            lackedTrafficBlocks[i] = new TrafficBlock();
            // Block i reads slots i*7 through i*7+6; for example, block 1 uses indices 7 to 13.
            lackedTrafficBlocks[i].blockId = lackedBlockArr[(i * 7)];
            lackedTrafficBlocks[i].level = lackedBlockArr[(i * 7) + 1];
            lackedTrafficBlocks[i].left = lackedBlockArr[(i * 7) + 2];
            lackedTrafficBlocks[i].top = lackedBlockArr[(i * 7) + 3];
            lackedTrafficBlocks[i].right = lackedBlockArr[(i * 7) + 4];
            lackedTrafficBlocks[i].bottom = lackedBlockArr[(i * 7) + 5];
            lackedTrafficBlocks[i].version = lackedBlockArr[(i * 7) + 6];
        }
        return lackedTrafficBlocks;
    }
}
