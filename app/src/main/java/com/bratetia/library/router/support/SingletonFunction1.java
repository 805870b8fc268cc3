/*
 * Caches the first result of applyRaw with double-checked locking, so later calls return it and
 * ignore their argument. A null result is not cached, so applyRaw runs again.
 */
package com.bratetia.library.router.support;

public abstract class SingletonFunction1<T, R> implements Function1<T, R> {
    private volatile R instance;

    @Override
    public R apply(T v) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = applyRaw(v);
                }
            }
        }
        return instance;
    }

    public abstract R applyRaw(T v);
}
