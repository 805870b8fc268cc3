/*
 * Makes the scan kit's ScanDrawable sweep its scan line more slowly: the constructor pulls the
 * parent's animator out by reflection and stretches it to 3000 milliseconds.
 */
package app.scan.ui;

import android.animation.ValueAnimator;
import android.content.res.Resources;

import com.huawei.hms.scankit.drawable.ScanDrawable;

import java.lang.reflect.Field;

public class AnimatedScanDrawable extends ScanDrawable {

    /**
     * Null when reflection fails or finds no ValueAnimator; the parent's duration then stays as it
     * was set.
     */
    public ValueAnimator valueAnimator;

    public AnimatedScanDrawable(Resources resources) {
        super(resources);
        // Reach the parent's private scan-line animator to change its duration
        try {
            Field field = ScanDrawable.class.getDeclaredField("f");
            field.setAccessible(true);
            Object value = field.get(this);
            if (value instanceof ValueAnimator) {
                valueAnimator = ((ValueAnimator) value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (valueAnimator != null) {
            valueAnimator.setDuration(3000);
        }
    }
}
