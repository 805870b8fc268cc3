/*
 * Returns the clipboard's first item as text under data. The synchronous run does the read. The
 * callback run is overridden only to add an ExecuteThread annotation and delegates unchanged.
 */
package app.bridge.function.impl;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.bratetia.bridge.api.ExecuteThread;
import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.bridge.api.JSFunctionResp;

import app.bridge.function.BaseJSFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class GetClipboardFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource iBridgeSource, JSONObject jSONObject) {
        ClipData primaryClip = ((ClipboardManager) iBridgeSource.context().getSystemService("clipboard")).getPrimaryClip();
        HashMap hashMap = new HashMap();
        // An empty clipboard gives a JSON object with no data key. An item that coerces to null
        // gives data as an empty string.
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            CharSequence coerceToText = primaryClip.getItemAt(0).coerceToText(iBridgeSource.context());
            hashMap.put("data", coerceToText == null ? "" : coerceToText.toString());
        }
        return JSFunctionResp.success(new JSONObject(hashMap));
    }

    @Override
    public String funcName() {
        return "getClipboardData";
    }

    /**
     * The body only delegates to the base run; the override exists to carry the annotation.
     */
    @Override
    @ExecuteThread(thread = 2)
    public void run(IBridgeSource iBridgeSource, JSONObject jSONObject, IJSFunctionCallback iJSFunctionCallback) {
        super.run(iBridgeSource, jSONObject, iJSFunctionCallback);
    }
}
