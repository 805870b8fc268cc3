/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is the token error listener the camera SDK's request handler calls when the
 * platform answers that the session expired (result code 100003) or could not be refreshed
 * (100203).
 */
package e.h.a.i;

public interface b_2 {
    void onTokenError(String resultCode);
}
