/*
 * A one-argument function, for example route extras computed from a request.
 */
package com.bratetia.library.router.support;

public interface Function1<T, R> {
    R apply(T t);
}
