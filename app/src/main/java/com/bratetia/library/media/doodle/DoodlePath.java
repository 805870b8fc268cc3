/*
 * Draws one stroke. The constructor records the start point and begins the path there. lineTo
 * appends each point and keeps it as the end. doDraw sets a round stroke as wide as the item's
 * size, then picks a rendering by pen and shape. An eraser traces the path with the original image
 * as shader. A rectangle, circle, line or arrow uses only the start and end points, and any other
 * shape traces the whole path.
 */
package com.bratetia.library.media.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodlePen;
import com.bratetia.library.media.doodle.core.IDoodleShape;

/**
 * A stroke from a start point to the latest point: the free-hand trace, or the shape spanned by
 * the two points. An eraser stroke paints the original image back.
 */
public class DoodlePath extends DoodleItemBase {
    private final Path path = new Path();
    /**
     * The unedited image; only an eraser stroke uses it.
     */
    private final Bitmap image;
    private final float startX;
    private final float startY;
    /**
     * The latest point reached. The shapes ignore every point between the start and this one.
     */
    private float endX;
    private float endY;

    public DoodlePath(IDoodle doodle, Bitmap image, IDoodlePen pen, IDoodleShape shape, IDoodleColor color,
                      float size, float x, float y) {
        super(doodle, pen, shape, color, size);
        this.image = image;
        startX = endX = x;
        startY = endY = y;
        path.moveTo(x, y);
        // A tap alone leaves a dot.
        path.lineTo(x + 0.1f, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        endX = x;
        endY = y;
    }

    @Override
    protected void doDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getSize());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (getPen() == DoodlePen.ERASER) {
            // The clamped image shader is laid out in the same coordinates as the path, so the
            // stroke shows the pixels that were originally under it. The base class clears the
            // shader before the next draw.
            paint.setShader(new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);
            return;
        }
        IDoodleShape shape = getShape();
        if (shape == DoodleShape.HOLLOW_RECT) {
            // min and max let a drag up or left still form a valid rectangle. Start (50,80) and
            // end (10,20) give left 10, top 20, right 50, bottom 80.
            canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY), paint);
        } else if (shape == DoodleShape.HOLLOW_CIRCLE) {
            // The circle is centered on the start point and passes through the end. Start (0,0)
            // and end (30,40) give radius 50.
            canvas.drawCircle(startX, startY, (float) Math.hypot(endX - startX, endY - startY), paint);
        } else if (shape == DoodleShape.LINE || shape == DoodleShape.ARROW) {
            canvas.drawLine(startX, startY, endX, endY, paint);
            if (shape == DoodleShape.ARROW) {
                drawArrowHead(canvas);
            }
        } else {
            canvas.drawPath(path, paint);
        }
    }

    private void drawArrowHead(Canvas canvas) {
        // Both barbs run back from the tip at 30 degrees either side of the shaft, three stroke
        // widths long. With size 4 and a shaft along +x, the barbs end near (endX-10.4, endY-6)
        // and (endX-10.4, endY+6).
        double angle = Math.atan2(endY - startY, endX - startX);
        float length = getSize() * 3;
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            canvas.drawLine(endX, endY, (float) (endX - length * Math.cos(angle + side)),
                    (float) (endY - length * Math.sin(angle + side)), paint);
        }
    }
}
