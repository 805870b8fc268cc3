// Stand-in for the Tencent TBS file reader SDK (com.tencent.tbs.reader, served nowhere): the
// callback the reader reports actions through (7002: result of initEngineAsync, 7000: a reader
// event whose Bundle typeId 1 asks to close).
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionType, Object args, Object result);
}
