/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is HttpParams: the request's params, in order.
 */
package e.h.a.j;

import java.util.LinkedHashMap;
import java.util.Map;

public final class e_2 {
    public final Map<String, Object> map = new LinkedHashMap<>();

    /** Puts a value (a later one for the same key replaces it). */
    public void d(String key, Object value) {
        map.put(key, value);
    }
}
