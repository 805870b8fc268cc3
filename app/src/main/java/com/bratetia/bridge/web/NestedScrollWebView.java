/*
 * WebView that acts as a child in AndroidX nested scrolling, so a scrolling parent such as a
 * collapsing header can share vertical drags with the page. Every NestedScrollingChild call is
 * forwarded to the one NestedScrollingChildHelper created in each constructor. onTouchEvent ties
 * these together: a down starts a vertical nested scroll, each move is offered to the parent both
 * before and after the page scrolls, and an up, a cancel or a second pointer stops it. lastTouchY
 * and nestedOffsetY carry state between the events of one gesture.
 */
package com.bratetia.bridge.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollWebView extends BridgeWebView implements NestedScrollingChild {
    public int lastTouchY;
    /**
     * Total distance the parent has moved this view in its window during the current gesture. It
     * is reset on each down and added to every incoming event's y, so coordinates stay in one
     * fixed frame.
     */
    public int nestedOffsetY;
    public final int[] scrollConsumed = new int[2];
    public final int[] scrollOffset = new int[2];
    public NestedScrollingChildHelper nestedHelper;

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A copy is shifted and passed to the WebView on moves, so the parent's offsets can be
        // applied without further changing the caller's event.
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == 0) {
            this.nestedOffsetY = 0;
        }
        int y = (int) motionEvent.getY();
        motionEvent.offsetLocation(0.0f, (float) this.nestedOffsetY);
        obtain.offsetLocation(0.0f, (float) this.nestedOffsetY);
        if (actionMasked == 0) {
            this.lastTouchY = y;
            startNestedScroll(2);
        } else if (actionMasked == 1 || actionMasked == 3 || actionMasked == 5) {
            stopNestedScroll();
        } else if (actionMasked == 2) {
            // Offer the vertical delta to the nested parent first, then scroll the page with the rest
            int deltaY = this.lastTouchY - y;
            // Arguments follow the helper's order, so scrollOffset receives the parent's consumed
            // dx and dy, and scrollConsumed receives the view's shift in the window.
            if (dispatchNestedPreScroll(0, deltaY, this.scrollOffset, this.scrollConsumed)) {
                deltaY -= this.scrollOffset[1];
                obtain.offsetLocation(0.0f, (float) this.scrollConsumed[1]);
                this.nestedOffsetY += this.scrollConsumed[1];
            }
            this.lastTouchY = y - this.scrollConsumed[1];
            int scrollY = getScrollY();
            // This is the part of deltaY the page can take without scrolling above its top, and
            // the rest goes to the parent as unconsumed. With scrollY 10 and deltaY -30, max is
            // -10 and -20 is offered to the parent.
            int max = Math.max(0, scrollY + deltaY) - scrollY;
            if (dispatchNestedScroll(0, max, 0, deltaY - max, this.scrollConsumed)) {
                this.lastTouchY -= this.scrollConsumed[1];
                obtain.offsetLocation(0.0f, (float) this.scrollConsumed[1]);
                this.nestedOffsetY += this.scrollConsumed[1];
            }
            boolean onTouchEvent = super.onTouchEvent(obtain);
            obtain.recycle();
            return onTouchEvent;
        } else {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The helper stops a running nested scroll before it turns nesting off.
        this.nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedHelper.stopNestedScroll(0);
    }

    public NestedScrollWebView(Context context) {
        super(context);
        // Assigned before setNestedScrollingEnabled, because that override delegates to the
        // helper.
        this.nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }
}
