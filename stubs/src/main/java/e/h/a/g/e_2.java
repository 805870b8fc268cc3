/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is IRequestHandler: turns a response into the listener's type (or throws),
 * and a failure into the exception the listener gets.
 */
package e.h.a.g;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface e_2 {
    Object requestSucceed(LifecycleOwner owner, a api, Response response, Type type) throws Exception;

    Exception requestFail(LifecycleOwner owner, a api, Exception e);
}
