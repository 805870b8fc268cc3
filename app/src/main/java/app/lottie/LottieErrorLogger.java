/*
 * Shared stateless Lottie listener that only prints the stack trace of each reported Throwable.
 */
package app.lottie;

import com.airbnb.lottie.LottieListener;

public final class LottieErrorLogger implements LottieListener<Throwable> {
    public static final LottieErrorLogger INSTANCE = new LottieErrorLogger();

    @Override
    public final void onResult(Throwable result) {
        result.printStackTrace();
    }
}
