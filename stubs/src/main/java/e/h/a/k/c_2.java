/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is GetRequest: parameters go in the query.
 */
package e.h.a.k;

import androidx.lifecycle.LifecycleOwner;

public class c_2 extends a<c_2> {
    public c_2(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected String method() {
        return "GET";
    }

    /** Sends the request; the listener gets its answer. */
    public void d(e.h.a.i.a<?> listener) {
        send(listener);
    }
}
