/*
 * When run, delivers a scan outcome to the JS callback as a JSON object with scanType and result
 * fields.
 */
package app.bridge.media.functions;

import com.bratetia.bridge.api.IJSFunctionCallback;

import org.json.JSONObject;

public final class ScanResultTask implements Runnable {
    public final IJSFunctionCallback callback;
    public final String scanType;
    public final String scanResult;

    @Override
    public final void run() {
        try {
            callback.onSuccess((new JSONObject()).put("scanType", scanType).put("result", scanResult));
        } catch (Throwable throwable) {
            // The throw keyword shows the compiler that this branch ends here; rethrowUnchecked
            // itself never returns normally, it always throws the original throwable.
            throw rethrowUnchecked(throwable);
        }
    }

    public ScanResultTask(IJSFunctionCallback callback, String scanType, String scanResult) {
        this.callback = callback;
        this.scanType = scanType;
        this.scanResult = scanResult;
    }

    // Rethrows checked exceptions such as JSONException without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
