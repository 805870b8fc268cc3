/*
 * A playback progress bar that shows elapsed time on the left and total time on the right,
 * inflated from a layout into this LinearLayout. Callers push the total with setTotalDuration,
 * which also sets the bar's maximum. They then feed the position through setCurrentDuration and
 * the buffered level through setSecondaryProgress, given in milliseconds or as colon-separated
 * strings that formatTime and parseTime convert. The wrapper set by setOnSeekBarChangeListener
 * keeps tracking true while the user drags, and positions pushed during a drag update the label
 * but not the thumb.
 */
package com.bratetia.module.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratetia.dgxqb.R;

import app.player.insets.SeekBarTouchListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * 视频滑动控制条
 */
public class VideoSeekBar extends LinearLayout {

    /**
     * These three views are null until initViews has run, which every constructor does.
     */
    public SeekBar seekBar;
    public TextView startText;
    public TextView endText;

    public long updateDelay = 5000;
    public final HideRunnable hideTask = new HideRunnable(this);

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, but only once
     * setOnSeekBarChangeListener has installed its wrapper.
     */
    public boolean tracking;

    public VideoSeekBar(Context context) {
        super(context);

        initViews(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public final void initViews(Context context) {
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.player_view_video_seekbar, this, true);

        startText = view.findViewById(R.id.tv_start);
        endText = view.findViewById(R.id.tv_end);
        seekBar = view.findViewById(R.id.seekbar);
        ((ViewGroup) seekBar.getParent()).setOnTouchListener(new SeekBarTouchListener(this));
    }

    /**
     * Holds the view weakly, so a queued task does not keep a detached view in memory.
     */
    public static class HideRunnable implements Runnable {
        public final WeakReference<View> viewRef;

        public HideRunnable(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            View view = viewRef.get();
            // The view may already be collected, in which case the task does nothing.
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置当前播放数据
     *
     * @param ms 当前播放的位置，单位：ms
     */
    public void setCurrentDuration(long ms) {
        if (!tracking) {
            // The cast keeps only the low 32 bits, so positions above Integer.MAX_VALUE ms (about
            // 24.8 days) wrap.
            seekBar.setProgress((int) ms);
        }
        // The label updates even while dragging, so it follows the position that was pushed.
        startText.setText(formatTime(ms));
    }

    /**
     * 设置当前播放数据
     *
     * @param text 当前播放的位置，格式如 mm:ss
     */
    public void setCurrentDuration(String text) {
        startText.setText(text);
        if (!tracking) {
            // For example, "01:30" parses to 90000 ms.
            seekBar.setProgress(parseTime(text));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Guards the case where seekBar has not yet been assigned by initViews.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // The wrapper is installed even for a null listener, so the tracking flag is kept either
        // way.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Calls the long overload, so the start label follows the thumb while the user
                    // drags.
                    setCurrentDuration(progress);
                }
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (updateDelay > 0) {
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * 设置缓冲进度
     *
     * @param ms 已缓冲的位置，单位：ms
     */
    public void setSecondaryProgress(long ms) {
        seekBar.setSecondaryProgress((int) ms);
    }

    /**
     * 设置总时长
     *
     * @param ms 总时长，单位：ms
     */
    public void setTotalDuration(long ms) {
        // The same int cast applies here, so the maximum and the positions share one scale.
        seekBar.setMax((int) ms);
        endText.setText(formatTime(ms));
    }

    /**
     * 设置总时长
     *
     * @param time 时间
     */
    @SuppressLint("SetTextI18n")
    public void setTotalDuration(String time) {
        long ms = parseTime(time);
        // Empty text parses to 0, so "00:00" is shown and the maximum becomes 0.
        if (ms <= 0) {
            endText.setText("00:00");
        } else {
            this.endText.setText(time);
        }
        seekBar.setMax((int) ms);
    }

    /**
     * For example, 3725000 ms gives s=3725, hour 1, min 2, sec 5, which is "01:02:05". 59000 gives
     * "00:59", with no hour part. Hours are capped at 99, but minutes and seconds are still
     * printed.
     */
    public final String formatTime(long ms) {
        int s = (int) (ms / 1000);
        int hour = s / 3600;
        int min = (s / 60) % 60;
        int sec = s % 60;
        DecimalFormat df = new DecimalFormat("00");

        return new StringBuilder()
                .append(hour > 0 ? df.format(Math.min(hour, 99)) + ":" : "")
                .append(df.format(min)).append(":")
                .append(df.format(sec))
                .toString();
    }

    /**
     * For example, "1:02:05" gives 5 + 2*60 + 1*3600 = 3725, returned as 3725000. A part that is
     * not a number makes Long.parseLong throw NumberFormatException.
     */
    public final int parseTime(String time) {
        String[] s;
        if (TextUtils.isEmpty(time)) {
            s = null;
        } else {
            s = time.split(":");
        }

        int ms = 0;
        if (s != null && s.length > 0) {
            // the last part holds the seconds, each part before it weighs 60 times more
            for (int i = s.length - 1; i >= 0; i--) {
                ms += Math.pow(60, s.length - 1 - i) * Long.parseLong(s[i]);
            }
        }
        return ms * 1000;
    }
}
