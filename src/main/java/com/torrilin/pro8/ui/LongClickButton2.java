/*
 * Repeats clicks while the button is held: a press schedules the repeat task, which clicks and
 * reposts itself until the finger lifts or the gesture is cancelled.
 */
package com.torrilin.pro8.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 按住不放时连续触发点击
 */
public class LongClickButton2 extends Button {
    private static final long REPEAT_DELAY = 400;
    /**
     * The first repeat comes after 400 ms, then one every 120 ms; holding for one second gives
     * clicks at 400, 520, 640, 760, 880 and 1000 ms, six in all.
     */
    private static final long REPEAT_INTERVAL = 120;

    private boolean mRepeated;

    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            mRepeated = true;
            performClick();
            postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public LongClickButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRepeated = false;
                removeCallbacks(mRepeatRunnable);
                // A disabled button schedules no repeats but still passes the event on to Button.
                if (isEnabled()) {
                    postDelayed(mRepeatRunnable, REPEAT_DELAY);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mRepeatRunnable);
                if (mRepeated) {
                    // 已经连续点击过, 抬起时不再多点一次
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Handing the base class a cancel instead of the up also clears the pressed
                    // state.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mRepeatRunnable);
                break;
        }
        return super.onTouchEvent(event);
    }
}
