/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is IRequestApi: a request whose fields are its parameters.
 */
package e.h.a.g;

public interface a {
    /** The path of the request, after the server's host and path. */
    String getApi();
}
