/*
 * Receives the outcome of a Lottie composition load and turns it into a yes-or-no report to an
 * optional callback, keeping the source URL alongside it.
 */
package app.lottie;

import com.bratetia.library.uikit.base.IDGUikitResult;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

public final class LottieDownloadCallback implements LottieListener<LottieComposition> {
    public final String url;
    public final IDGUikitResult callback;

    public LottieDownloadCallback(String url, IDGUikitResult callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onResult(LottieComposition result) {
        String message = "downloadLottie, url" + url + " result:" + result;
        // A non-null result counts as success. A null callback is skipped.
        if (callback != null) {
            // Only the boolean reaches the callback, so the composition and the URL are not passed
            // on to it.
            callback.onResult(result != null);
        }
    }
}
