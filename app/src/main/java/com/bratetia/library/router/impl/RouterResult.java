package com.bratetia.library.router.impl;

public class RouterResult {
    private final RouterRequest originalRequest;
    private final RouterRequest finalRequest;

    /**
     * finalRequest is the one the interceptors handed on, which may differ from the original.
     */
    public RouterResult(RouterRequest originalRequest, RouterRequest finalRequest) {
        this.originalRequest = originalRequest;
        this.finalRequest = finalRequest;
    }

    public RouterRequest getOriginalRequest() {
        return originalRequest;
    }

    public RouterRequest getFinalRequest() {
        return finalRequest;
    }
}
