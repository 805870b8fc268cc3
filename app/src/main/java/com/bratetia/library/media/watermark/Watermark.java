/*
 * Draws scaled watermark bitmaps onto a copy of a background at construction time, so the result
 * is fixed once built. The constructor turns a null list into an empty one and draws nothing
 * without a background. For each watermark, draw scales the bitmap and its offsets by one factor,
 * picks an anchor from the gravity and paints it, in list order.
 */
package com.bratetia.library.media.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bratetia.library.media.watermark.bean.WatermarkImage;
import com.bratetia.library.media.watermark.bean.WatermarkPosition;
import com.bratetia.library.media.watermark.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watermarks to draw, and, when a background image was given, that image with them drawn on.
 * A watermark is scaled by (shorter side of the background / its design size) and placed by its
 * gravity and offsets, scaled the same way.
 */
public class Watermark {
    private final List<WatermarkImage> watermarkImages;
    private final Bitmap outputImage;

    Watermark(Bitmap backgroundImg, List<WatermarkImage> watermarkImages) {
        this.watermarkImages = watermarkImages == null ? new ArrayList<>() : watermarkImages;
        // The output is computed once here; changing the list or its bitmaps later does not update
        // it.
        this.outputImage = backgroundImg == null ? null : draw(backgroundImg, this.watermarkImages);
    }

    public List<WatermarkImage> getWatermarkImages() {
        return watermarkImages;
    }

    /** The background with the watermarks drawn; null when no background was given. */
    public Bitmap getOutputImage() {
        return outputImage;
    }

    private static Bitmap draw(Bitmap background, List<WatermarkImage> watermarks) {
        // Drawing happens on a mutable ARGB_8888 copy, so the caller's background bitmap is left
        // untouched.
        Bitmap output = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        for (WatermarkImage wm : watermarks) {
            Bitmap image = wm.getImage();
            // Null or recycled watermark bitmaps are skipped rather than failing the whole draw.
            if (image == null || image.isRecycled()) {
                continue;
            }
            float proportion = 1.0f;
            if (wm.getSize() != 0) {
                // Example: a 1080x1920 output and size 540 give proportion 1080 / 540 = 2.0, so a
                // 100x50 watermark becomes 200x100.
                proportion = (float) (Math.min(output.getWidth(), output.getHeight()) / wm.getSize());
            }
            Bitmap scaled = BitmapUtils.resizeBitmap(image, proportion);
            WatermarkPosition position = wm.getPosition();
            int left = (int) (position.getPositionX() * proportion);
            int top = (int) (position.getPositionY() * proportion);
            // With proportion 2.0 and positionX 10, left is 20 and right is 1080 - 200 - 20 = 860,
            // so the offset is measured from the right edge.
            int right = output.getWidth() - scaled.getWidth() - left;
            int bottom = output.getHeight() - scaled.getHeight() - top;
            // Centres the watermark, then shifts it by the X offset: 20 + (1080 - 200) / 2 = 460.
            int centerLeft = left + (output.getWidth() - scaled.getWidth()) / 2;
            int x = left;
            int y = top;
            switch (position.getGravity()) {
                case 1:
                    x = right;
                    break;
                case 2:
                    x = right;
                    y = bottom;
                    break;
                case 3:
                    y = bottom;
                    break;
                case 4:
                    x = centerLeft;
                    break;
                case 5:
                    x = centerLeft;
                    y = bottom;
                    break;
                case 6:
                    x = centerLeft;
                    y = top + (output.getHeight() - scaled.getHeight()) / 2;
                    break;
                // Gravity 0 and any unknown value keep the top-left anchor at (left, top).
                default:
                    break;
            }
            canvas.drawBitmap(scaled, x, y, null);
        }
        return output;
    }
}
