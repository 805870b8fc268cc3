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

/**
 * Page-to-page event bus. Listeners are grouped by bridge source, then by event name. The outer
 * map holds sources weakly, so an unreferenced source drops out together with its listeners.
 */
public final class EventBusFunction extends JSEventFunction<JSONObject> {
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
        // Both name and action are required. Either one missing fails with code 10001.
        if (TextUtils.isEmpty(event.eventName)) {
            return JSFunctionResp.fail(10001, "name不可为空");
        }
        if (TextUtils.isEmpty(event.action)) {
            return JSFunctionResp.fail(10001, "action不可为空");
        }
        String str = event.action;
        switch (str) {
            case "trigger": {
                String str2 = event.eventName;
                Object obj = event.post;
                // Trigger delivers post to every listener of that name in every source, not only
                // the caller's.
                Set<IBridgeSource> keySet = this.eventListenersBySource.keySet();
                if (!keySet.isEmpty()) {
                    Iterator<IBridgeSource> it = keySet.iterator();
                    while (it.hasNext()) {
                        IBridgeSource next = it.next();
                        ConcurrentHashMap<String, List<JSEventFunction.Event<JSONObject>>> concurrentHashMap = this.eventListenersBySource.get(next);
                        if (concurrentHashMap != null && concurrentHashMap.containsKey(str2)) {
                            List<JSEventFunction.Event<JSONObject>> list = concurrentHashMap.get(str2);
                            if (list != null && !list.isEmpty()) {
                                Iterator<JSEventFunction.Event<JSONObject>> it2 = list.iterator();
                                ArrayList arrayList = new ArrayList();
                                while (it2.hasNext()) {
                                    JSEventFunction.Event<JSONObject> next2 = it2.next();
                                    next.eventSender().send(next2.eventId, createJSONEventData(obj));
                                    // One-shot listeners are collected here and removed after the
                                    // loop, not during iteration.
                                    if (next2.once) {
                                        arrayList.add(next2);
                                    }
                                }
                                list.removeAll(arrayList);
                                // Empty lists and then empty per-source maps are pruned, so the
                                // registry keeps no dead entries.
                                if (list.isEmpty()) {
                                    concurrentHashMap.remove(str2);
                                }
                                if (concurrentHashMap.isEmpty()) {
                                    it.remove();
                                    this.eventListenersBySource.remove(next);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case "on": {
                String str3 = event.eventName;
                if (!TextUtils.isEmpty(str3)) {
                    ConcurrentHashMap<String, List<JSEventFunction.Event<JSONObject>>> concurrentHashMap2 = this.eventListenersBySource.get(iBridgeSource);
                    if (concurrentHashMap2 == null) {
                        concurrentHashMap2 = new ConcurrentHashMap<>();
                    }
                    List<JSEventFunction.Event<JSONObject>> list2 = concurrentHashMap2.get(str3);
                    if (list2 == null) {
                        list2 = new CopyOnWriteArrayList<>();
                    }
                    // No duplicate check. Registering the same event twice makes it fire twice.
                    list2.add(event);
                    concurrentHashMap2.put(str3, list2);
                    this.eventListenersBySource.put(iBridgeSource, concurrentHashMap2);
                }
                break;
            }
            case "off": {
                String str4 = event.eventName;
                ConcurrentHashMap<String, List<JSEventFunction.Event<JSONObject>>> concurrentHashMap3 = this.eventListenersBySource.get(iBridgeSource);
                if (concurrentHashMap3 != null) {
                    // Removes every listener for that name in the caller's source, not just one.
                    concurrentHashMap3.remove(str4);
                    if (concurrentHashMap3.isEmpty()) {
                        this.eventListenersBySource.remove(iBridgeSource);
                    }
                }
                break;
            }
            // Any other action fails with code 10004.
            default:
                return JSFunctionResp.fail(10004, new StringBuilder("不支持action:").append(event.action).toString());
        }
        // Every supported action returns event.param on success.
        return JSFunctionResp.success(event.param);
    }
}
