package lib.net.http.error;

import java.io.IOException;

/**
 * A failure the server reported, with its code (an IOException, so an OkHttp authenticator or
 * interceptor may throw it).
 */
public class ApiException extends IOException {
    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
