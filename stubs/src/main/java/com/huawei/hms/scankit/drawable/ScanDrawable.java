// Stand-in for HMS ScanKit's ScanDrawable (com.huawei.hms:scanplus, not served): a scan line that
// sweeps down the bounds, driven by the ValueAnimator in private field f (the app reaches it by
// reflection to change its duration, so the name is kept).
package com.huawei.hms.scankit.drawable;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ScanDrawable extends Drawable {
    private final ValueAnimator f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;

    public ScanDrawable(Resources resources) {
        paint.setColor(0xFF1E90FF);
        paint.setStrokeWidth(2 * resources.getDisplayMetrics().density);
        f = ValueAnimator.ofFloat(0f, 1f);
        f.setDuration(2000);
        f.setRepeatCount(ValueAnimator.INFINITE);
        f.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void start() {
        if (!f.isStarted()) {
            f.start();
        }
    }

    public void stop() {
        f.cancel();
        fraction = 0f;
    }

    public boolean isRunning() {
        return f.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float y = bounds.top + bounds.height() * fraction;
        canvas.drawLine(bounds.left, y, bounds.right, y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
