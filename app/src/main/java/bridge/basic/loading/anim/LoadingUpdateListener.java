package bridge.basic.loading.anim;

import android.animation.ValueAnimator;

import com.bratetia.bridge.basic.BridgeLoadingView;

/**
 * Moves the spinner of a BridgeLoadingView to the animator's current frame (0..11) and redraws it.
 */
public final class LoadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final BridgeLoadingView view;

    public LoadingUpdateListener(BridgeLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.frame = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
}
