/*
 * Feeds each touch to a scale detector and a gesture detector that share one listener, then ends
 * the stroke via onUpOrCancel on UP or CANCEL. It always returns true, so the view keeps getting
 * the rest of the touch.
 */
package com.bratetia.library.media.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bratetia.library.media.doodle.util.ScaleGestureDetectorApi27;

/**
 * Feeds the doodle view's touches to its gesture listener: pinches first, then taps and drags,
 * and the end of each touch.
 */
public class DoodleTouchDetector {
    private final DoodleOnTouchGestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetectorApi27 scaleDetector;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, listener);
        scaleDetector = new ScaleGestureDetectorApi27(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the gesture detector is skipped, so two fingers don't also
        // draw, pan or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onUpOrCancel(event);
        }
        return true;
    }
}
