/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is OnHttpListener: the answer of a request, on the main thread.
 */
package e.h.a.i;

public interface a<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
