/*
 * Writes the request's data string to the clipboard as plain text, labeled with the app's package
 * name.
 */
package app.bridge.function.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import app.bridge.function.BaseJSFunction;

import org.json.JSONObject;

public class SetClipboardFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource iBridgeSource, JSONObject jSONObject) {
        String optString = jSONObject.optString("data");
        ClipboardManager clipboardManager = (ClipboardManager) iBridgeSource.context().getSystemService("clipboard");
        // A missing or empty data value still replaces the clipboard, with an unlabeled empty
        // clip, so this call also clears it.
        if (TextUtils.isEmpty(optString)) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText((CharSequence) null, ""));
        } else {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(iBridgeSource.context().getPackageName(), optString));
        }
        return JSFunctionResp.success();
    }

    @Override
    public String funcName() {
        return "setClipboardData";
    }
}
