/*
 * Runnable that invokes the given Kotlin Function0 each time it runs and drops the result.
 */
package app.player.insets;

import kotlin.jvm.functions.Function0;

public final class RetryRunnable implements Runnable {

    public final Function0 action;

    public RetryRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
