package app.lottie;

import com.bratetia.library.uikit.base.IDGUikitResult;

import e.a.a.e_2;
import e.a.a.l_2;

public final class LottieDownloadCallback implements l_2<e_2> {
    public final String url;
    public final IDGUikitResult callback;

    public LottieDownloadCallback(String url, IDGUikitResult callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onResult(e_2 result) {
        String message = "downloadLottie, url" + url + " result:" + result;
        // A non-null result counts as success. A null callback is skipped.
        if (callback != null) {
            callback.onResult(result != null);
        }
    }
}
