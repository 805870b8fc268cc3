/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is IRequestServer.
 */
package e.h.a.g;

public interface f_2 {
    String getHost();

    String getPath();

    e.h.a.j.a getType();
}
