/*
 * Returns to Pro8Activity when no restart arrives within the set time. Callers restart the wait
 * with onStart, which cancels any running timer first, so at most one timer exists. onCancel stops
 * the timer, and onFinish also drops the Context so that a timer firing later does nothing.
 * updateMillisInFuture only affects the next onStart.
 */
package com.torrilin.pro8.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.activity.Pro8Activity;

/**
 * 无操作超时: 时间到了回到主界面
 */
public class CountDownUtil {
    private Context mContext;
    private long mMillisInFuture;
    private final long mCountDownInterval;
    private CountDownTimer mTimer;

    public CountDownUtil(Context context, long millisInFuture, long countDownInterval) {
        mContext = context;
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public void updateMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    public void onStart() {
        onCancel();
        mTimer = new CountDownTimer(mMillisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The field is cleared before leaving, so a later onCancel does not cancel a timer
                // that has already ended.
                mTimer = null;
                goHome();
            }
        };
        mTimer.start();
    }

    public void onCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 只停止并释放, 不回主界面
    public void onFinish() {
        onCancel();
        mContext = null;
    }

    private void goHome() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, Pro8Activity.class);
        if (!(mContext instanceof Activity)) {
            // Android requires a new task when an activity is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        ((Pro7Application) mContext.getApplicationContext()).finishAllActivity();
    }
}
