/*
 * Keeps the event subscriptions a page registers for one source and sends native events to the
 * matching ones. Pages subscribe and unsubscribe through actionEvent with "on" or "off". fireEvent
 * delivers to matching subscriptions through the given source's event sender and drops one-time
 * subscriptions after delivery. In broadcast mode it instead repeats the delivery on every
 * controller held by a BridgeSourceFragment.
 */
package com.bratetia.bridge.core.code;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceEventController;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.bridge.core.BridgeSourceFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description: source事件绑定
 **/
public class SourceEventController implements IBridgeSourceEventController {
    private final IBridgeSource source; // /** 数据源管理 */
    /**
     * Copy-on-write so iteration runs over a snapshot: a send that subscribes or unsubscribes
     * during fireEvent does not disturb the loop.
     */
    private final List<EventSubscription> subscriptions = new CopyOnWriteArrayList<>(); // /** 事件列表 */
    
    public SourceEventController(IBridgeSource source) {
        this.source = source;
    }
    
    @Override
    public void actionEvent(JSEventFunction.Event<?> event) {
        actionEvent(event.action, event.eventId, event.eventName, event.once);
    }
    
    @Override
    public void actionEvent(String action, String eventId, String eventName, boolean once) {
        // Any action other than "on" or "off" is ignored.
        if ("on".equals(action)) {
            onEvent(eventName, eventId, once);
        } else if ("off".equals(action)) {
            offEvent(eventName, eventId);
        }
    }
    
    @Override
    public void fireEvent(IBridgeSource source, String eventName, Object arguments) {
        fireEvent(source, eventName, arguments, false);
    }
    
    @Override
    public void fireEvent(IBridgeSource source, String eventName, Object arguments, boolean broadcast) {
        // Delivery uses the source passed in, not the field. Each matching subscription is sent
        // once per fire, so two identical subscriptions receive the event twice. One-time
        // subscriptions are removed together after the loop.
        if (!broadcast) {
            Iterator<EventSubscription> iterator = subscriptions.iterator();
            List<EventSubscription> fired = new ArrayList<>();
            while (iterator.hasNext()) {
                EventSubscription subscription = iterator.next();
                if (subscription == null || !TextUtils.equals(eventName, subscription.eventName)) {
                    continue;
                }
                source.eventSender().send(subscription.eventId, arguments);
                if (subscription.once) {
                    fired.add(subscription);
                }
            }
            subscriptions.removeAll(fired);
        } else if (source instanceof BridgeSourceFragment) {
            SparseArray<IBridgeSourceEventController> eventControllers = ((BridgeSourceFragment) source).mEventController;
            for (int i = 0; i < eventControllers.size(); i++) {
                IBridgeSourceEventController eventController = eventControllers.get(eventControllers.keyAt(i));
                eventController.fireEvent(source, eventName, arguments, false);
            }
        }
    }
    
    @Override
    public boolean hasEvent(String name) {
        for (EventSubscription subscription : subscriptions) {
            if (subscription == null) {
                continue;
            }
            if (TextUtils.equals(name, subscription.eventName)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void offEvent(String where, String which) {
        Iterator<EventSubscription> iterator = subscriptions.iterator();
        List<EventSubscription> unRegisterSubscription = new ArrayList<>();
        while (iterator.hasNext()) {
            EventSubscription subscription = iterator.next();
            if (subscription == null) {
                continue;
            }
            // An empty id on either side acts as a wildcard: offEvent("tap", null) removes every
            // "tap" subscription, and a subscription made with no id is removed by any offEvent
            // for its name.
            if (TextUtils.equals(where, subscription.eventName) 
                    && (TextUtils.isEmpty(subscription.eventId) || TextUtils.isEmpty(which) || TextUtils.equals(subscription.eventId, which))) {
                unRegisterSubscription.add(subscription);
            }
        }
        subscriptions.removeAll(unRegisterSubscription);
    }
    
    @Override
    public void onEvent(String eventName, String eventId, boolean once) {
        // There is no duplicate check, so each call adds a new entry.
        EventSubscription subscription = new EventSubscription(eventName, eventId, once);
        subscriptions.add(subscription);
    }
}
