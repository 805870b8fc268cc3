package app.player.insets;

/**
 * Adapts the wrapped function to Runnable. Each run() invokes it once.
 */
public final class InvokeRunnableB implements Runnable {
    public final h.s.b.a function;

    public InvokeRunnableB(h.s.b.a function) {
        this.function = function;
    }

    @Override
    public final void run() {
        h.s.b.a function = this.function;
        function.invoke();
    }
}
