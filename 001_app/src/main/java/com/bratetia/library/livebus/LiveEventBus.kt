package com.bratetia.library.livebus

import com.jeremyliao.liveeventbus.core.Observable

/**
 * The app's event bus, one channel per key: hands on to live-event-bus-x
 * (com.jeremyliao.liveeventbus), whose channels post to and observe on the main thread.
 */
object LiveEventBus {

    /**
     * The channel named key, carrying values of any type.
     */
    @JvmStatic
    fun get(key: String): Observable<Any> = com.jeremyliao.liveeventbus.LiveEventBus.get(key)

    /**
     * The channel named key, typed for its values.
     */
    @JvmStatic
    @JvmName("getTyped")
    fun <T> get(key: String): Observable<T> = com.jeremyliao.liveeventbus.LiveEventBus.get(key)
}
