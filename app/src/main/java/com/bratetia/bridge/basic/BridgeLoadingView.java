/*
 * Draws a loading spinner made of twelve radial strokes whose opacity rises around the circle, and
 * turns the whole ring by 30 degrees for each value of frame. An infinite, linear ValueAnimator
 * steps through 0 to 11 every 600 ms and reports each step to updateListener. Attaching the view
 * to a window or making it visible starts the animator. Detaching it or hiding it cancels the
 * animator and discards it, so the next start builds a new one.
 */
package com.bratetia.bridge.basic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import bridge.basic.loading.anim.LoadingUpdateListener;

/**
 * 默认JSBridge加载视图
 */
public class BridgeLoadingView extends View {

  public Paint paint;
  public int color = Color.WHITE;
  public int frame = 0;
  public ValueAnimator animator;

  public final ValueAnimator.AnimatorUpdateListener updateListener = new LoadingUpdateListener(this);

  /**
   * The default is 26dp in pixels. For example, at density 2 this gives 52 px, which makes strokes
   * 4 px wide (52/12) and 8 px long (52/6).
   */
  public int size = (int) TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());

  public BridgeLoadingView(Context context) {
    this(context, null);
  }

  public BridgeLoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BridgeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    color = Color.WHITE;
    paint = new Paint();
    paint.setColor(color);
    paint.setAntiAlias(true);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  public void startAnimation() {
    if (null == animator) {
      // Each value from 0 to 11 matches one stroke position, so frame*30 covers 0 to 330 degrees.
      animator = ValueAnimator.ofInt(0, 11);
      animator.addUpdateListener(updateListener);
      animator.setDuration(600);
      animator.setRepeatMode(ValueAnimator.RESTART);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setInterpolator(new LinearInterpolator());
      animator.start();
    } else if (!animator.isStarted()) {
      animator.start();
    }
  }

  public void stopAnimation() {
    if (null != animator) {
      animator.removeUpdateListener(updateListener);
      animator.removeAllUpdateListeners();
      animator.cancel();
      // Listeners were removed above, so the animator is dropped and startAnimation rebuilds it
      // with the listener attached again.
      animator = null;
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    startAnimation();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopAnimation();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The separate layer lets restoreToCount undo all the rotations and translations below.
    int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
    int currentFrame = frame * 30;
    int lineWidth = size / 12;
    int lineLength = size / 6;
    paint.setStrokeWidth(lineWidth);

    // Rotates around the centre by frame*30; for example, frame 3 gives 90 degrees.
    canvas.rotate(currentFrame, size / 2.f, size / 2.f);
    canvas.translate(size / 2.f, size / 2.f);
    for (int i = 0; i < 12; i++) {
      canvas.rotate(30);
      // Alpha rises from 21 (255/12, truncated) for i=0 up to 255 for i=11.
      paint.setAlpha((int) (((i + 1) * 255.f) / 12));
      // Moves to the rim, inset by half a stroke width, and draws inward. Moving back afterwards
      // keeps the next 30-degree rotation pivoting on the centre.
      canvas.translate(0, -size / 2.f + lineWidth / 2.f);
      canvas.drawLine(0, 0, 0, lineLength, paint);
      canvas.translate(0, size / 2.f - lineWidth / 2.f);
    }

    canvas.restoreToCount(count);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's measure specs and is always a square of size by size.
    setMeasuredDimension(size, size);
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility == View.VISIBLE) {
      startAnimation();
    } else {
      stopAnimation();
    }
  }

  /**
   * 设置颜色
   * @param color 颜色
   */
  public void setColor(int color) {
    this.color = color;
    this.paint.setColor(color);
    invalidate();
  }

  /**
   * 设置大小
   * @param size 大小
   */
  public void setSize(int size) {
    this.size = size;
    // The new size affects both measuring and drawing, so a layout pass is requested.
    requestLayout();
  }
}
