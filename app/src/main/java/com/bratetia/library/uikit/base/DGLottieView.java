package com.bratetia.library.uikit.base;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import app.lottie.LottieErrorLogger;

/**
 * A LottieAnimationView (an ImageView, so also an image target) whose failed animation loads are
 * logged instead of thrown.
 */
public class DGLottieView extends LottieAnimationView {

    public DGLottieView(Context context) {
        super(context);
        setFailureListener(LottieErrorLogger.INSTANCE);
    }

    public DGLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFailureListener(LottieErrorLogger.INSTANCE);
    }

    public DGLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFailureListener(LottieErrorLogger.INSTANCE);
    }
}
