/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is IRequestInterceptor: adds to every request's parameters and headers.
 */
package e.h.a.g;

import e.h.a.j.c_2;
import e.h.a.j.e_2;

public interface d_2 {
    void intercept(String method, String path, e_2 params, c_2 headers);
}
