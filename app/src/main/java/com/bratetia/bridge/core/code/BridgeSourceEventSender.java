/*
 * Delivers native events to a page by building a small script and handing it to the script
 * executor. The bridge object name is read from the source's config once, in the constructor. The
 * JSON converter is looked up by host name on every send, and any conversion or execution failure
 * is logged and dropped.
 */
package com.bratetia.bridge.core.code;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceEventSender;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;
import com.bratetia.bridge.core.utils.BLog;

import org.json.JSONObject;

/**
 * @description: 数据源-events
 **/
public final class BridgeSourceEventSender implements IBridgeSourceEventSender {
    /**
     * Filled in order with the bridge object twice, the event id, and the JSON payload; the guard
     * makes the script do nothing when the page has no such object.
     */
    private static final String SCRIPT_TEMPLATE = "if(window.%s) {window.%s.__fire('%s', %s);}"; // /** 脚本模版 */
    private final String hostName; // /** 主机名称 */
    private final IBridgeJSExecutor jsExecutor; // /** 脚本执行器 */
    private final String bridgeObject; // /** host下的javascript代理对象 */
    
    public BridgeSourceEventSender(IBridgeSource source, IBridgeJSExecutor jsExecutor) {
        this.hostName = source.sourceHost();
        this.jsExecutor = jsExecutor;
        this.bridgeObject = BridgeManager.getInstance().getConfig(source).bridgeArchitectObject;
    }
    
    @Override
    public void send(String eventId, Object arguments) {
        if (jsExecutor == null) {
            return;
        }
        String jsonString = null;
        try {
            if (arguments == null) {
                // Null arguments are sent as an empty JSON object, {}.
                jsonString = new JSONObject().toString();
            } else {
                jsonString = (String) BridgeManager.getInstance().getConfigByHost(hostName).nextJsonConverter(arguments).convert(arguments);
            }
            String scriptContent = String.format(SCRIPT_TEMPLATE, bridgeObject, bridgeObject, eventId, jsonString);
            jsExecutor.callJs(scriptContent);
        } catch (Exception e) {
            BLog.e("BridgeSourceEventSender", "send event error " + e.getMessage());
        }
    }
}
