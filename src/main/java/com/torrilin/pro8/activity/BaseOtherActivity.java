/*
 * Base activity that keeps the window in immersive full-screen mode and runs an inactivity
 * countdown. The countdown exists only when the stored time-out preference is on and
 * mOpenCountDown is true. It is built in onCreate and restarted from its full length in onResume
 * and on each touch release. It is cancelled in onPause and on any other touch action. The class
 * also registers with the default EventBus in onStart, unregisters in onDestroy, and can apply a
 * stored language and country to the resources.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.CountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Locale;

import org.simple.eventbus.EventBus;

public class BaseOtherActivity extends RxAppCompatActivity {
    protected Intent mIntent;
    protected final int BACK_BTN = 1010;
    protected Pro7Application mApplicationContext;

    /**
     * Checked together with the time_out_feature_on_off preference before the countdown is created
     * or restarted; when false, this class never creates or restarts one.
     */
    protected boolean mOpenCountDown = true;
    protected CountDownUtil mCountDownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        createCountDownUtil();
        mApplicationContext = (Pro7Application) this.getApplicationContext();
    }

    protected void createCountDownUtil() {
        if (SharePreferenceUtil.getBoolean(this, "time_out_feature_on_off") && mOpenCountDown) {
            // The stored time is in minutes and defaults to 4, so 4 * 60 * 1000 = 240000 ms,
            // ticking every 1000 ms.
            long totalTime = SharePreferenceUtil.getLong(this, "time_out_feature_time", 4L) * 60 * 1000;
            mCountDownUtil = new CountDownUtil(this, totalTime, 1000L);
        }
    }

    /**
     * Restarts from the full length: a missing util is created, an existing one takes the current
     * stored time so a changed preference applies, and cancel comes before start to stop the
     * running cycle first.
     */
    private void startCountDownUtil() {
        if (SharePreferenceUtil.getBoolean(this, "time_out_feature_on_off") && mOpenCountDown) {
            long totalTime = SharePreferenceUtil.getLong(this, "time_out_feature_time", 4L) * 60 * 1000;
            if (mCountDownUtil == null) {
                mCountDownUtil = new CountDownUtil(this, totalTime, 1000L);
            } else {
                mCountDownUtil.updateMillisInFuture(totalTime);
            }
            mCountDownUtil.onCancel();
            mCountDownUtil.onStart();
        }
    }

    protected void onCountTimerCancel() {
        if (mCountDownUtil != null) {
            mCountDownUtil.onCancel();
        }
    }

    protected void onCountTimerAgain() {
        startCountDownUtil();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The reference is dropped after onFinish, so the null checks in the touch and pause
        // handlers then skip the countdown.
        if (mCountDownUtil != null) {
            mCountDownUtil.onFinish();
            mCountDownUtil = null;
        }
    }

    /**
     * Reports every key press as unhandled without calling the superclass, so its key-down
     * handling is skipped for this screen and subclasses that do not override this.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册Eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCountDownUtil();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCountDownUtil != null) {
            mCountDownUtil.onCancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_UP restarts the full countdown, while DOWN, MOVE and every other action cancel
        // it, so the timer is stopped while a finger is down; the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startCountDownUtil();
        } else {
            if (mCountDownUtil != null) {
                mCountDownUtil.onCancel();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can show the bars again while the window lacks focus, such as behind a
        // dialog, so the flags are set again whenever focus returns.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    public void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);

        int uiOptions;
        // From KitKat on, sticky immersive mode lets a swipe show the bars briefly before they
        // hide again; older releases get low-profile mode instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Defaults to en and US; the Locale goes into the shared resource configuration, so only
     * resources looked up after this call use it.
     */
    protected void setLanguageResources() {
        String language = SharePreferenceUtil.getString(
                BaseOtherActivity.this, Constants.LANGUAGE,
                "en");
        String countyr = SharePreferenceUtil.getString(
                BaseOtherActivity.this, Constants.COUNTRY,
                "US");
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Locale locale = new Locale(language, countyr);
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

    }

    protected String getCountry() {
        return SharePreferenceUtil.getString(
                BaseOtherActivity.this, Constants.COUNTRY,
                "US");
    }
}
