/*
 * Adapts a Kotlin no-argument function to Runnable. Each call to run invokes the function and
 * ignores its return value.
 */
package app.player.insets;

public final class InvokeRunnableB implements Runnable {
    public final kotlin.jvm.functions.Function0 function;

    public InvokeRunnableB(kotlin.jvm.functions.Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        kotlin.jvm.functions.Function0 function = this.function;
        function.invoke();
    }
}
