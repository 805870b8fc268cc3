/*
 * Base for JS functions that turn event listening on or off. run passes the Event to the source's
 * event controller and answers success at once. The static helpers wrap a payload under the key
 * "eventData" for posting to JS.
 */
package com.bratetia.bridge.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JSEventFunction<T> extends JSFunctionBase<JSEventFunction.Event<T>> {

    /**
     * @param param 要转换成json object的参数
     * @return JSONObject 以参数key的name:param的map
     */
    public static JSONObject createJSONEventData(Object param) {
        final JSONObject jsonObject = new JSONObject();
        try {
            // A failure to put is swallowed, and the object is returned even if empty. With
            // org.json, putting a null value removes the key, so a null param gives {} rather than
            // {"eventData":null}.
            jsonObject.put(Event.EVENT_DATA, param);
        } catch (Exception e) {
            // ignore
        }
        return jsonObject;
    }

    /**
     * @param param 要转换成map的参数
     * @return Map 以参数key的name:param的map
     */
    public static Map<String, Object> createMapEventData(Object param) {
        final Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put(Event.EVENT_DATA, param);
        return stringObjectMap;
    }

    public static Object createEventData(Object param) {
        // Null, JSON values, strings and numbers go into a JSONObject; any other object goes into
        // a HashMap. For example, 5 gives {"eventData":5}, while a List gives a map holding that
        // list.
        if (param == null || param instanceof JSONObject || param instanceof JSONArray || param instanceof String || param instanceof Number) {
            return createJSONEventData(param);
        } else {
            return createMapEventData(param);
        }
    }

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, Event<T> param) {
        // Success is returned whatever actionEvent does, unless it throws.
        bridgeSource.eventController().actionEvent(param);
        return JSFunctionResp.success();
    }

    /**
     * 一个 {@link Event} 事件用来传递表示一个event的行为
     * 包含事件名，事件id（绑定事件的依据），事件参数，事件行为（on/off）
     *
     * @param <T> 事件参数类型
     */
    public final static class Event<T> {
        /**
         * The key used by both createJSONEventData and createMapEventData.
         */
        public static final String EVENT_DATA = "eventData";
        /**
         * 事件名
         */
        public final String eventName;
        /**
         * 该事件id，用于on/off时对应事件依据
         */
        public final String eventId;
        /**
         * 对该事件的行为（on/off）
         */
        public final String action;
        /**
         * 该事件的参数
         */
        public final T param;
        /**
         * 该事件是否是一次行为
         */
        public final boolean once;
        /**
         * 该事件post给js的内容
         */
        public final Object post;

        /**
         * The argument order (name, action, once, id, post, param) differs from the field order,
         * so callers must match it.
         */
        public Event(String eventName, String action, boolean once, String eventId, Object post, T param) {
            this.eventName = eventName;
            this.action = action;
            this.param = param;
            this.once = once;
            this.eventId = eventId;
            this.post = post;
        }
    }
}
