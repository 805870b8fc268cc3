/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is BodyType: how parameters are sent in a POST body.
 */
package e.h.a.j;

public enum a {
    FORM,
    JSON
}
