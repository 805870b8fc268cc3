/*
 * Touch listener that widens the touch area of the seek bar inside a VideoSeekBar. A touch that is
 * horizontally within the bar and up to 100px above or below it is copied into a new MotionEvent
 * at the bar's vertical centre. That event goes to the bar's onTouchEvent, and any other touch is
 * left unhandled.
 */
package app.player.insets;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.bratetia.module.player.view.VideoSeekBar;

import java.util.Objects;

public final class SeekBarTouchListener implements View.OnTouchListener {

    public final VideoSeekBar seekBar;

    public SeekBarTouchListener(VideoSeekBar videoSeekBar) {
        this.seekBar = videoSeekBar;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(
            View view,
            MotionEvent event
    ) {
        Objects.requireNonNull(seekBar);
        Rect rect = new Rect();
        // getHitRect gives the bar's bounds in its parent's coordinates, which are compared
        // directly with the event's coordinates.
        seekBar.seekBar.getHitRect(rect);
        boolean handled;
        // Touches within 100px above or below the bar are forwarded to it, moved onto its vertical centre
        if (event.getY() >= ((float) (rect.top - 100)) && event.getY() <= ((float) (rect.bottom + 100)) && event.getX() >= ((float) rect.left) && event.getX() <= ((float) rect.right)) {
            long downTime = event.getDownTime();
            long eventTime = event.getEventTime();
            int action = event.getAction();
            // x is made relative to the bar's left edge: with rect.left at 40 and a touch at x
            // 140, the bar sees x 100.
            float x = event.getX() - ((float) rect.left);
            float y = ((float) rect.top) + (((float) rect.height()) / 2.0f);
            handled = seekBar.seekBar.onTouchEvent(MotionEvent.obtain(
                    downTime,
                    eventTime,
                    action,
                    x,
                    y,
                    event.getMetaState()
            ));
        } else {
            // Returning false lets the touch go on to normal handling.
            handled = false;
        }
        return handled;
    }
}
