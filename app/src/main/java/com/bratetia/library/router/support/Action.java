/*
 * A callback with no arguments and no result, run only for its side effects.
 */
package com.bratetia.library.router.support;

public interface Action {
    void run();
}
