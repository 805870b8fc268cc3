/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is PostRequest.
 */
package e.h.a.k;

import androidx.lifecycle.LifecycleOwner;

public class d_2 extends a<d_2> {
    public d_2(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected String method() {
        return "POST";
    }

    /** Sends the request; the listener gets its answer. */
    public d_2 e(e.h.a.i.a<?> listener) {
        send(listener);
        return this;
    }
}
