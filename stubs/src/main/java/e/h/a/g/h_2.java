/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is the default LogStrategy: lines go to the Android log.
 */
package e.h.a.g;

public class h_2 {
    public void log(String message) {
        android.util.Log.d("EasyHttp", message);
    }
}
