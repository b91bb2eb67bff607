/*
 * Counts a session down in whole seconds on the main thread, posting the remaining count through
 * EventBus and adding each elapsed second to the machine usage totals. onStart resets the count to
 * the full total, and onPause and onResume hold and continue it. onCancel and onFinish stop it,
 * and mRunning and mPaused decide which of these calls take effect.
 */
package com.torrilin.pro8.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torrilin.pro8.cons.Constants;

import org.simple.eventbus.EventBus;

/**
 * 训练倒计时: 每秒通过 EventBus 发出剩余秒数 (N-1 ... 0)
 */
public class MotionCountDownUtil {
    private static final String TAG = "MotionCountTimerUtil_Tag";

    private final Context mContext;
    private final long mTotalSeconds;
    private long mRemaining;
    private boolean mRunning;
    private boolean mPaused;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, with a total of 3 the ticks post 2, then 1, then 0, and the last tick
            // stops the count. So N ticks mean N events and N usage seconds.
            mRemaining--;
            addUsageSecond();
            if (mRemaining > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                mRunning = false;
            }
            // 先安排下一秒再发, 订阅者可在收到时取消
            EventBus.getDefault().post(String.valueOf(mRemaining), TAG);
        }
    };

    public MotionCountDownUtil(Context context, long totalSeconds) {
        mContext = context.getApplicationContext();
        mTotalSeconds = totalSeconds;
    }

    // 机器使用统计: 运行中每秒累计 1 秒, 记录首次和最后使用时间
    private void addUsageSecond() {
        long now = System.currentTimeMillis();
        SharePreferenceUtil.putLong(mContext, Constants.TOTAL_MACHINE_USAGE_TIME,
                SharePreferenceUtil.getLong(mContext, Constants.TOTAL_MACHINE_USAGE_TIME) + 1);
        // A stored 0 is the getLong default and means the machine was never used, so the first
        // usage date is written only once.
        if (SharePreferenceUtil.getLong(mContext, Constants.MACHINE_FIRST_USAGE_DATE) == 0) {
            SharePreferenceUtil.putLong(mContext, Constants.MACHINE_FIRST_USAGE_DATE, now);
        }
        SharePreferenceUtil.putLong(mContext, Constants.MACHINE_LAST_USAGE_DATE, now);
    }

    public void onStart() {
        mHandler.removeCallbacks(mTickRunnable);
        mRemaining = mTotalSeconds;
        // A total of zero or less posts nothing and leaves the timer stopped.
        mRunning = mRemaining > 0;
        mPaused = false;
        if (mRunning) {
            mHandler.postDelayed(mTickRunnable, 1000);
        }
    }

    public void onPause() {
        if (mRunning && !mPaused) {
            mHandler.removeCallbacks(mTickRunnable);
            mPaused = true;
        }
    }

    public void onResume() {
        if (mRunning && mPaused) {
            mPaused = false;
            // A resumed count waits a full second again, so time already spent in the interrupted
            // second is not counted.
            mHandler.postDelayed(mTickRunnable, 1000);
        }
    }

    public void onCancel() {
        mHandler.removeCallbacks(mTickRunnable);
        mRunning = false;
        mPaused = false;
    }

    public void onFinish() {
        onCancel();
    }
}
