/*
 * Tracks one gesture at a time in screen coordinates. A down event records the start point, and
 * moves are held back until the finger passes the touch slop on either axis. After that, each move
 * reports the step since the last reported point. Returning true for every event keeps the view
 * receiving the whole gesture.
 */
package com.bratetia.library.uikit.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a view's touch events into drag callbacks. A touch that never moves beyond the touch slop
 * is a click: the view's click listener runs on release.
 */
public class DGTouchProxy {

    public interface OnTouchEventListener {
        void onMove(int rawX, int rawY, int offsetX, int offsetY);

        void onUp(int rawX, int rawY);

        void onDown(int rawX, int rawY);
    }

    private final OnTouchEventListener mListener;
    private int mStartX;
    private int mStartY;
    private int mLastX;
    private int mLastY;
    /**
     * Set once the slop is passed and cleared on each down; on release it decides between a drag
     * and a click.
     */
    private boolean mMoving;

    public DGTouchProxy(OnTouchEventListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = mLastX = rawX;
                mStartY = mLastY = rawY;
                mMoving = false;
                mListener.onDown(rawX, rawY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMoving) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(rawX - mStartX) < slop && Math.abs(rawY - mStartY) < slop) {
                        break;
                    }
                    mMoving = true;
                }
                // The first offset is measured from the down point, so it includes the slop
                // distance. With down at 100, moves to 105 and then 120, and a slop of 16, the
                // first offset reported is 20, not 15.
                mListener.onMove(rawX, rawY, rawX - mLastX, rawY - mLastY);
                mLastX = rawX;
                mLastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoving) {
                    v.performClick();
                }
                mListener.onUp(rawX, rawY);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag like a release but never clicks.
                mListener.onUp(rawX, rawY);
                break;
            default:
                break;
        }
        return true;
    }
}
