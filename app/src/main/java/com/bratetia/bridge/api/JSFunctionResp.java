/*
 * Immutable result of a JS function call, holding a success flag, code, message and data. It is
 * built only through the static success and fail factories. The shorter factories chain down to
 * the full one, filling in defaults.
 */
package com.bratetia.bridge.api;

public final class JSFunctionResp {
    /**
     * 参数错误
     */
    public static final int CODE_PARAM_ERROR = 10001;
    /**
     * 内部错误
     */
    public static final int CODE_INNER_ERROR = 10005;
    /**
     * 不支持此能力
     */
    public static final int CODE_UNSUPPORTED = 10004;
    /**
     * 正常
     */
    public static final int CODE_SUCCESS = 0;
    public static final String MSG_SUCCESS = "success";
    public static final String MSG_FAIL = "fail";

    /**
     * The flag is set apart from the code, so success(code, data) can pair true with a nonzero
     * code.
     */
    private final boolean success;
    private final int code;
    private final String msg;
    private final Object data;

    private JSFunctionResp(boolean success, int code, String msg, Object data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public static JSFunctionResp success() {
        // success() resolves to success(null), then to success(0, null), and gives (true, 0,
        // "success", null).
        return success(null);
    }

    public static JSFunctionResp success(Object result) {
        return success(CODE_SUCCESS, result);
    }

    public static JSFunctionResp success(int code, Object data) {
        return success(code, MSG_SUCCESS, data);
    }

    public static JSFunctionResp success(int code, String msg, Object data) {
        return new JSFunctionResp(true, code, msg, data);
    }

    public static JSFunctionResp fail(int code) {
        // fail(code) gives (false, code, "fail", null).
        return fail(code, MSG_FAIL);
    }

    public static JSFunctionResp fail(int code, String msg) {
        return fail(code, msg, null);
    }

    public static JSFunctionResp fail(int code, String msg, Object data) {
        return new JSFunctionResp(false, code, msg, data);
    }

    public static JSFunctionResp paramFail(String errorMsg) {
        // paramFail("x") gives (false, 10001, "x", null).
        return fail(CODE_PARAM_ERROR, errorMsg);
    }

    /**
     * Uses CODE_INNER_ERROR, 10005, with the given message and no data.
     */
    public static JSFunctionResp innerFail(String msg) {
        return fail(CODE_INNER_ERROR, msg);
    }
}
