/*
 * Resolves a line's native index and adds the line through MapEngine2.addLine when it has none
 * yet.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

final class GetLineIndexTask implements CallbackRunnable {
    private final MapEngine2 engine;
    private final LineElement line;

    GetLineIndexTask(MapEngine2 engine, LineElement line) {
        this.engine = engine;
        this.line = line;
    }

    private Integer resolveLineIndex() {
        if (line == null) {
            return -1;
        } else if (line.lineId == -1) {
            return MapEngine2.addLine(engine, line);
        } else {
            return line.lineId;
        }
    }

    @Override
    public final Object run() {
        // There are three cases: a null line gives -1; a lineId of -1 gives the result of addLine;
        // any other lineId, for example 7, is returned as it is, with no native call.
        if (line == null) {
            return -1;
        } else if (line.lineId == -1) {
            return MapEngine2.addLine(engine, line);
        } else {
            return line.lineId;
        }
    }
}
