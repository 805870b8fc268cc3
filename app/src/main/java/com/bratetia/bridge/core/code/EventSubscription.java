/*
 * Holds one page subscription to a named event and makes it Parcelable. It records the event name,
 * the page-side id that receives the event, and whether the subscription is removed after its
 * first delivery.
 */
package com.bratetia.bridge.core.code;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 事件订阅信息
 **/
public class EventSubscription implements Parcelable {
    public final String eventName;  // /** 事件名称 */
    public final String eventId;  // /** 事件id */
    public final boolean once; // /** 是否一次性 */
    
    /**
     * Reads fields in the exact order writeToParcel writes them: name, then id, then once as a
     * byte where any non-zero value means true.
     */
    public EventSubscription(Parcel in) {
        eventName = in.readString();
        eventId = in.readString();
        once = in.readByte() != 0;
    }
    
    public EventSubscription(String eventName, String eventId, boolean once) {
        this.eventName = eventName;
        this.eventId = eventId;
        this.once = once;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        dest.writeString(eventId);
        dest.writeByte((byte) (once ? 1 : 0));
    }
    
    public static final Creator<EventSubscription> CREATOR = new Creator<EventSubscription>() {
        @Override
        public EventSubscription createFromParcel(Parcel in) {
            return new EventSubscription(in);
        }
        
        @Override
        public EventSubscription[] newArray(int size) {
            return new EventSubscription[size];
        }
    };
}
