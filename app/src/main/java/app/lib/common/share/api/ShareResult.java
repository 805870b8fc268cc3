/*
 * An immutable failure result, holding an error code and an optional message.
 */
package app.lib.common.share.api;

import app.lib.common.share.api.error.ShareErrorCode;

/**
 * Why a share failed: a code and, optionally, a message.
 */
public class ShareResult {
    private final ShareErrorCode errorCode;
    private final String message;

    public ShareResult(ShareErrorCode errorCode) {
        this(errorCode, null);
    }

    public ShareResult(ShareErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ShareErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Gives "ShareFailed: timeout" with a message and only "NotInstall" without one.
        return errorCode + (message == null ? "" : ": " + message);
    }
}
