/*
 * Stand-in for EasyHttp (getActivity/EasyHttp, served from no Maven repository), under the
 * obfuscated names the camera platform client (com.belvilor.http.BelvilorApi) uses: a small real
 * client over OkHttp.  This is EasyConfig: the client, server, handler, interceptor, log switch
 * and retry settings every request reads from the instance a.
 */
package e.h.a;

import e.h.a.g.d_2;
import e.h.a.g.e_2;
import e.h.a.g.f_2;
import e.h.a.g.h_2;
import okhttp3.OkHttpClient;

public final class a {
    /** The config requests use (set once the caller has filled it in). */
    public static a a;

    /** The server: host, path and body type. */
    public f_2 b;
    /** Turns a response into the listener's type, and failures into the exception it gets. */
    public e_2 c;
    /** Adds the common parameters and headers of every request. */
    public d_2 d;
    public h_2 e;
    public final OkHttpClient f;
    /** Whether requests and answers are logged. */
    public boolean i;
    /** Times a request failing with an I/O error is sent again, k milliseconds apart. */
    public int j;
    public long k;

    public a(OkHttpClient client) {
        this.f = client;
    }
}
