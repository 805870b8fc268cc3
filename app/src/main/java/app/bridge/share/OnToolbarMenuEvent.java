/*
 * Declares the "onToolbarMenu" event, which ShareMenuHandler fires with a tag map for menu items
 * it does not handle itself.
 */
package app.bridge.share;

import com.bratetia.bridge.api.JSEventFunction;

import org.json.JSONObject;

public class OnToolbarMenuEvent extends JSEventFunction<JSONObject> {
    @Override
    public String funcName() {
        return "onToolbarMenu";
    }
}
