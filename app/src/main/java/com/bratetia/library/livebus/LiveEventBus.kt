package com.bratetia.library.livebus

import com.jeremyliao.liveeventbus.core.Observable

/**
 * The app's event bus: named channels of LiveData, handed on to JeremyLiao's LiveEventBus.
 * `get(key).post(v)` delivers v on the main thread to the observers of key whose owner is active.
 */
object LiveEventBus {

    @JvmStatic
    fun get(key: String): Observable<Any> {
        return com.jeremyliao.liveeventbus.LiveEventBus.get(key)
    }

    @JvmStatic
    @JvmName("getTyped")
    fun <T> get(key: String): Observable<T> {
        return com.jeremyliao.liveeventbus.LiveEventBus.get(key)
    }
}
