/*
 * Unchecked exception for bridge failures, tagged with one of five integer codes (unknown,
 * unsupported, invoke error, parameter error, intercepted). It also carries the called function's
 * name and its raw parameter string.
 */
package com.bratetia.bridge.core;

/**
 * Bridge内部发生错误时, 会抛出该异常
 */
public final class BridgeException extends RuntimeException {
    /**
     * Bridge方法被拦截
     */
    public static final int FUNC_INTERCEPTED = 4;
    /**
     * 调用Bridge方法内部发生异常
     */
    public static final int INVOKE_ERROR = 2;
    /**
     * Bridge参数异常
     */
    public static final int PARAM_ERROR = 3;
    /**
     * 未知原因
     */
    public static final int UNKNOWN_ERROR = 0;
    /**
     * 不支持的Bridge方法
     */
    public static final int UNSUPPORTED = 1;
    /**
     * 错误码
     */
    public final int errCode;
    /**
     * 调用的方法名
     */
    public final String funName;
    /**
     * 调用的方法参数
     */
    public final String param;

    public BridgeException(int errCode, String errMsg, String funName, String param) {
        super(errMsg);
        this.errCode = errCode;
        this.funName = funName;
        this.param = param;
    }

    /**
     * Keeps the underlying failure as the cause, reachable through getCause().
     */
    public BridgeException(int errCode, String errMsg, Throwable cause, String funName, String param) {
        super(errMsg, cause);
        this.errCode = errCode;
        this.funName = funName;
        this.param = param;
    }
}
