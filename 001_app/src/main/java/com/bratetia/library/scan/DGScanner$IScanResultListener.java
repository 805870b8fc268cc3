package com.bratetia.library.scan;

import androidx.annotation.Keep;

@Keep
public interface DGScanner$IScanResultListener {

    /**
     * 扫码结果回调
     *
     * @param cmdCode 扫码请求的cmdCode
     * @param result  扫码结果
     */
    void onResult(String cmdCode, String result);

    /**
     * Called when the scan page is left with back while callback delivery is on.
     */
    void onCancel();
}
