/*
 * Opens the system dialer prefilled with the phoneNumber param. ACTION_DIAL only shows the number,
 * so the user still has to confirm the call.
 */
package app.bridge.function.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;

/**
 * 拨打电话
 */
public class MakePhoneCallFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {
        String phoneNumber = param.optString("phoneNumber");
        if (TextUtils.isEmpty(phoneNumber)) {
            return JSFunctionResp.fail(10001, "phoneNumber不可为空");
        }
        Intent intent = new Intent(
                Intent.ACTION_DIAL,
                Uri.parse(new StringBuilder("tel:").append(Uri.encode(phoneNumber)).toString()));
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bridgeSource.context().startActivity(intent);
        return JSFunctionResp.success();
    }

    @Override
    public String funcName() {
        return "makePhoneCall";
    }
}
