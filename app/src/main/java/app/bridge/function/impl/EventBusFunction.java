/*
 * Singleton event bus shared by all bridge sources, with the action field choosing one of three
 * operations. "on" stores the incoming event as a listener under its source and event name.
 * "trigger" sends the post payload to every matching listener of every source and drops the once
 * listeners. "off" removes all listeners of one name for the caller's source. Emptied lists and
 * maps are pruned, so a source stays a key only while it has listeners.
 */
package app.bridge.function.impl;

import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.api.JSFunctionResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class EventBusFunction extends JSEventFunction<JSONObject> {
    /**
     * Keys are held weakly, so a source nobody references can be garbage-collected along with its
     * listeners without an off call.
     */
    public final WeakHashMap<IBridgeSource, ConcurrentHashMap<String, List<JSEventFunction.Event<JSONObject>>>> eventListenersBySource = new WeakHashMap<>();

    public static class SingletonHolder {
        public static final EventBusFunction INSTANCE = new EventBusFunction();
    }

    @Override
    public String funcName() {
        return "eventBus";
    }

    @Override
    public JSFunctionResp run(IBridgeSource iBridgeSource, Event<JSONObject> event) {
        // Both checks return 10001 before any action runs, so no map is touched without a name and
        // an action.
        if (TextUtils.isEmpty(event.eventName)) {
            return JSFunctionResp.fail(10001, "name不可为空");
        }
        if (TextUtils.isEmpty(event.action)) {
            return JSFunctionResp.fail(10001, "action不可为空");
        }
        String action = event.action;
        switch (action) {
            case "trigger": {
                String eventName = event.eventName;
                Object post = event.post;
                // Every source is visited, the caller included, so a page that listens also
                // receives its own triggers.
                Set<IBridgeSource> keySet = this.eventListenersBySource.keySet();
                if (!keySet.isEmpty()) {
                    Iterator<IBridgeSource> sourceIt = keySet.iterator();
                    while (sourceIt.hasNext()) {
                        IBridgeSource source = sourceIt.next();
                        ConcurrentHashMap<String, List<JSEventFunction.Event<JSONObject>>> listenersByName = this.eventListenersBySource.get(source);
                        if (listenersByName != null && listenersByName.containsKey(eventName)) {
                            List<JSEventFunction.Event<JSONObject>> listeners = listenersByName.get(eventName);
                            if (listeners != null && !listeners.isEmpty()) {
                                Iterator<JSEventFunction.Event<JSONObject>> listenerIt = listeners.iterator();
                                // Once listeners are gathered and removed after the loop, because
                                // the copy-on-write list's iterator cannot remove.
                                ArrayList onceListeners = new ArrayList();
                                while (listenerIt.hasNext()) {
                                    JSEventFunction.Event<JSONObject> listener = listenerIt.next();
                                    // Each listener receives the payload wrapped by
                                    // createJSONEventData, addressed to the eventId stored when it
                                    // called on.
                                    source.eventSender().send(listener.eventId, createJSONEventData(post));
                                    if (listener.once) {
                                        onceListeners.add(listener);
                                    }
                                }
                                listeners.removeAll(onceListeners);
                                if (listeners.isEmpty()) {
                                    listenersByName.remove(eventName);
                                }
                                if (listenersByName.isEmpty()) {
                                    // Removing through the iterator keeps the key-set loop valid
                                    // while the empty source is pruned.
                                    sourceIt.remove();
                                    this.eventListenersBySource.remove(source);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case "on": {
                String eventName = event.eventName;
                if (!TextUtils.isEmpty(eventName)) {
                    // Both levels are created on demand and put back each time, so the first on
                    // for a name builds them. Registering the same name twice adds two entries,
                    // and one trigger then sends twice.
                    ConcurrentHashMap<String, List<JSEventFunction.Event<JSONObject>>> listenersByName = this.eventListenersBySource.get(iBridgeSource);
                    if (listenersByName == null) {
                        listenersByName = new ConcurrentHashMap<>();
                    }
                    List<JSEventFunction.Event<JSONObject>> listeners = listenersByName.get(eventName);
                    if (listeners == null) {
                        listeners = new CopyOnWriteArrayList<>();
                    }
                    listeners.add(event);
                    listenersByName.put(eventName, listeners);
                    this.eventListenersBySource.put(iBridgeSource, listenersByName);
                }
                break;
            }
            case "off": {
                String eventName = event.eventName;
                ConcurrentHashMap<String, List<JSEventFunction.Event<JSONObject>>> listenersByName = this.eventListenersBySource.get(iBridgeSource);
                if (listenersByName != null) {
                    // Drops every listener of the name at once. There is no way to remove a single
                    // listener.
                    listenersByName.remove(eventName);
                    if (listenersByName.isEmpty()) {
                        this.eventListenersBySource.remove(iBridgeSource);
                    }
                }
                break;
            }
            default:
                // An unknown action returns 10004 with the action in the message. All three
                // handled actions return success with the event's param.
                return JSFunctionResp.fail(10004, new StringBuilder("不支持action:").append(event.action).toString());
        }
        return JSFunctionResp.success(event.param);
    }
}
