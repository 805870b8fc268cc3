/*
 * Queries the native engine for city codes covering a rectangle at a given level, copying them
 * into a list returned from run.
 */
package com.tencent.mapsdk.internal;

import android.graphics.Rect;

import com.tencent.map.tools.CallbackRunnable;

import java.util.ArrayList;
import java.util.List;

public final class QueryCityCodeListTask implements CallbackRunnable {

    public final MapEngine2 engine;
    public final Rect rect;
    public final int level;

    public QueryCityCodeListTask(MapEngine2 engine, Rect rect, int level) {
        this.engine = engine;
        this.rect = rect;
        this.level = level;
    }

    @Override
    public List<Integer> run() {
        if (0 == MapEngine2.getNativeHandle(this.engine)) {
            return null;
        }
        // The native call fills this fixed 100-slot buffer, and its return value is treated as the
        // number of entries written.
        int[] cityCodes = new int[100];
        int size = MapEngine2.getJni(this.engine).nativeQueryCityCodeList(
                MapEngine2.getNativeHandle(this.engine),
                rect,
                level,
                cityCodes,
                100
        );
        // A size of zero or less yields null, not an empty list; with size 3, only cityCodes[0] to
        // cityCodes[2] are copied.
        if (size <= 0) {
            return null;
        }
        List<Integer> cityCodeList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            cityCodeList.add(cityCodes[i]);
        }
        return cityCodeList;
    }
}
