package com.bratetia.library.scan;

import androidx.annotation.Keep;

/**
 * Holds the scan result listener type that the scan screen reports through.
 */
public final class DGScanner {

    @Keep
    public interface IScanResultListener {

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
}

