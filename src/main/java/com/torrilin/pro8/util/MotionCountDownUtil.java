package com.torrilin.pro8.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.simple.eventbus.EventBus;

/**
 * 训练倒计时: 每秒通过 EventBus 发出剩余秒数 (N-1 ... 0)
 */
public class MotionCountDownUtil {
    private static final String TAG = "MotionCountTimerUtil_Tag";

    private final long mMillisInFuture;
    private long mRemaining;
    private boolean mRunning;
    private boolean mPaused;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            mRemaining--;
            if (mRemaining > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                mRunning = false;
            }
            // 先安排下一秒再发, 订阅者可在收到时取消
            EventBus.getDefault().post(String.valueOf(mRemaining), TAG);
        }
    };

    // millisInFuture 的单位是秒
    public MotionCountDownUtil(Context context, long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    public void onStart() {
        mHandler.removeCallbacks(mTickRunnable);
        mRemaining = mMillisInFuture;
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
