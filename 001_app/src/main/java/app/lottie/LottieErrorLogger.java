package app.lottie;

import e.a.a.l_2;

public final class LottieErrorLogger implements l_2<Throwable> {
    /**
     * Stateless, so one shared instance is enough.
     */
    public static final LottieErrorLogger INSTANCE = new LottieErrorLogger();

    @Override
    public final void onResult(Throwable result) {
        // result must not be null here.
        result.printStackTrace();
    }
}
