package com.norlatro.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Get code" button with a 60 s countdown: while counting it is disabled and shows the seconds
 * left ("59s"); at the end, or on stopRun, it shows "获取验证码" again and is enabled.
 */
public class TimeTextView extends TextView {

    private static final int COUNT_SECONDS = 60;
    private static final String DEFAULT_TEXT = "获取验证码";

    private int secondsLeft;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopRun();
            } else {
                setText(secondsLeft + "s");
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts (or restarts) the countdown.
     */
    public void starRun() {
        removeCallbacks(tick);
        running = true;
        secondsLeft = COUNT_SECONDS;
        setEnabled(false);
        setText(secondsLeft + "s");
        postDelayed(tick, 1000);
    }

    /**
     * Ends the countdown and makes the button usable again.
     */
    public void stopRun() {
        running = false;
        removeCallbacks(tick);
        setText(DEFAULT_TEXT);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks would otherwise keep the view alive after its screen is gone.
        if (running) {
            stopRun();
        }
        super.onDetachedFromWindow();
    }
}
