package com.belvilor.http.protocol.base;

/**
 * Every camera platform reply: resultCode ("0" is success) and resultDesc.
 */
public class BaseBean {
    public static final String SUCCESS = "0";

    private String resultCode;
    private String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(resultCode);
    }
}
