/*
 * Describes the page that hosts bridge calls: its Context, an optional AppCompatActivity, a host
 * name and a Bundle.
 */
package com.bratetia.bridge.api;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public interface IBridgeSource {

    /**
     * 返回一个Context对象
     */
    Context context();

    /**
     * 返回一个可能的CompatActivity，该实现可能为null
     */
    AppCompatActivity getCompatActivity();

    /**
     * 该source的host name
     */
    String sourceHost();

    /**
     * 该source的描述Bundle
     */
    Bundle sourceBundle();

    /**
     * The three accessors below give the controllers for the page's views and event listeners, and
     * the sender for its events.
     */
    IBridgeSourceUIController uiController();

    IBridgeSourceEventController eventController();

    IBridgeSourceEventSender eventSender();
}
