/*
 * Draws watermark bitmaps onto the canvas that the GL overlay filter composites over each video
 * frame. Each watermark is scaled by one factor and placed according to a gravity code plus
 * offsets scaled by the same factor. Missing or recycled bitmaps are skipped, and a null or empty
 * list draws nothing.
 */
package app.media.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.daasuu.mp4compose.filter.GlOverlayFilter;
import com.bratetia.library.media.watermark.bean.WatermarkImage;
import com.bratetia.library.media.watermark.bean.WatermarkPosition;
import com.bratetia.library.media.watermark.utils.BitmapUtils;

import java.util.List;

public class WatermarkOverlayFilter extends GlOverlayFilter {

    public List<WatermarkImage> watermarks;

    public WatermarkOverlayFilter(List<WatermarkImage> watermarks) {
        this.watermarks = watermarks;
    }

    @Override
    public void drawCanvas(Canvas canvas) {
        if (watermarks == null || watermarks.isEmpty()) {
            return;
        }
        for (WatermarkImage wm : watermarks) {
            Bitmap wmMap = wm.getImage();
            if (wmMap != null && !wmMap.isRecycled()) {
                int currentWidth = canvas.getWidth();
                int currentHeight = canvas.getHeight();

                // The factor simplifies to minSide / size, independent of the bitmap's own width.
                // For example, a 720x1280 canvas with size 360 gives a factor of 2. A size of 0
                // keeps the bitmap at its original size.
                float destSizeProportion = 1.0f;
                if (wm.getSize() != 0) {
                    float bitmapWidth = wmMap.getWidth();
                    int minSide = Math.min(canvas.getWidth(), canvas.getHeight());
                    destSizeProportion = (minSide * (bitmapWidth / wm.getSize())) / bitmapWidth;
                }

                WatermarkPosition position = wm.getPosition();
                Bitmap resizeWmp = BitmapUtils.resizeBitmap(wmMap, destSizeProportion);
                // Offsets are given in unscaled units and are multiplied by the same factor, so
                // with a factor of 2 an x offset of 10 becomes 20 pixels.
                int left = (int) (position.getPositionX() * destSizeProportion);
                int top = (int) (position.getPositionY() * destSizeProportion);
                int pxLeft = left;
                int pxTop = top;
                // Any other gravity keeps the offsets from the top left corner
                switch (position.getGravity()) {
                    case 1: // top right
                        // Right-aligned gravities measure the offset inward from the right edge:
                        // on a 720-wide canvas, a 100-wide bitmap with left 20 starts at x 600.
                        pxLeft = currentWidth - resizeWmp.getWidth() - left;
                        break;
                    case 2: // bottom right
                        pxLeft = currentWidth - resizeWmp.getWidth() - left;
                        pxTop = currentHeight - resizeWmp.getHeight() - top;
                        break;
                    case 3: // bottom left
                        pxTop = currentHeight - resizeWmp.getHeight() - top;
                        break;
                    case 4: // top middle
                        // Middle gravities first centre the bitmap and then shift it by the
                        // offset, so a positive left moves it right of centre.
                        pxLeft = left + (currentWidth - resizeWmp.getWidth()) / 2;
                        break;
                    case 5: // bottom middle
                        pxLeft = left + (currentWidth - resizeWmp.getWidth()) / 2;
                        pxTop = currentHeight - resizeWmp.getHeight() - top;
                        break;
                    case 6: // center
                        pxLeft = left + (currentWidth - resizeWmp.getWidth()) / 2;
                        pxTop = top + (currentHeight - resizeWmp.getHeight()) / 2;
                        break;
                    default:
                        break;
                }
                canvas.drawBitmap(resizeWmp, pxLeft, pxTop, null);
            }
        }
    }
}
