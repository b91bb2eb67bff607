/*
 * Drives the factory manual aging screen, where the dj and mb runs are started and stopped one at
 * a time and a UBD level can be cycled while either is running. onCreate binds the views, then
 * initView restores the saved run totals, UBD counters and level from SharedPreferences and sends
 * a first serial command. Each event tagged MotionCountTimerUtil_Tag then steps the frequency and
 * amplitude stage, advances the UBD cycle, adds a second to the active run's total, saves it and
 * resends the command. Both runs share the one inherited countdown, so starting one cancels the
 * other.
 */
package com.torrilin.pro8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 手动老化界面（工厂）
 */

public class ManualAgingActivity extends MainBaseActivity implements View.OnClickListener{

    @BindView(R.id.home_tx)
    TextView mHome;
    @BindView(R.id.time_dj)
    TextView mDjTime;
    @BindView(R.id.time_mb)
    TextView mMbTime;

    @BindView(R.id.dj_go)
    Button mDjGo;
    @BindView(R.id.mb_go)
    Button mMbGo;
    @BindView(R.id.ubd_go)
    Button mUBDGo;

    @BindView(R.id.high_num)
    TextView mHighNum;
    @BindView(R.id.medium_num)
    TextView mMediumNum;
    @BindView(R.id.low_num)
    TextView mLowNum;

    @BindView(R.id.frq_tx)
    TextView mFrequencyTx;
    @BindView(R.id.amp_tx)
    TextView mAmplitudeTx;

    /**
     * Level sent with every command: 10, 5 or 1, paired with ubdType 0, 1 or 2 and with the low,
     * medium and high counters.
     */
    private int ubdLev = 10;
    /**
     * Amplitude stage: below 4 shows the low-amplitude text, 4 the high one; only the timer
     * handler switches it.
     */
    private float mIndex = 0;
    /**
     * Saved running totals in seconds for the dj and mb runs, each raised by one per timer event
     * while its run is active.
     */
    private long mAllTime = 0;
    private long mAllTime2 = 0;
    private boolean mIsStart = false;
    private boolean mIsStart2 = false;
    private boolean mIsStartUBD = false;
    private int mFrequency = 25;
    /**
     * Counts timer events since the last frequency step or run button press, and drives both the
     * frequency step and the UBD cycle.
     */
    private int fTime = 0;
    private int ubdType = 0;
    /**
     * How many times the UBD cycle has entered each level; lNum is read with a default of 1, the
     * other two with 0.
     */
    private long hNum = 0;
    private long mNum = 0;
    private long lNum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aging_manual);

        ButterKnife.bind(this);

        initView();
    }

    protected void initView() {
        mAllTime = SharePreferenceUtil.getLong(this, Constants.AGING_TOTAL_MODEL_TIME, 0);
        mAllTime2 = SharePreferenceUtil.getLong(this, Constants.AGING_TOTAL_BROAD_TIME, 0);

        mHome.setOnClickListener(this);
        mDjGo.setOnClickListener(this);
        mMbGo.setOnClickListener(this);
        mUBDGo.setOnClickListener(this);

        // On a fresh screen neither run is active, so the UBD button gets its idle background.
        if (!mIsStart && !mIsStart2) {mUBDGo.setBackgroundResource(R.drawable.btn_pressed006);}

        hNum = SharePreferenceUtil.getLong(this, Constants.UBD_HIGH, 0);
        mNum = SharePreferenceUtil.getLong(this, Constants.UBD_MEDIUM, 0);
        lNum = SharePreferenceUtil.getLong(this, Constants.UBD_LOW, 1);

        ubdLev = SharePreferenceUtil.getInt(this, Constants.UBD_LEVE, 10);

        // Maps the saved level to a type, e.g. 7 gives type 1 and 12 gives type 0, matching the
        // colour bands in initUbdLev.
        if (ubdLev < 5) {ubdType = 2;}
        else if (ubdLev < 10) {ubdType = 1;}
        else {ubdType = 0;}

        // Also writes the current counter and level back, so the defaults get stored on first
        // launch.
        initUbdLev(ubdType);

        setTimeTx(mAllTime);
        setTimeTx2(mAllTime2);

        // Sends the restored stage, frequency and level once as the screen opens, before any run
        // is started.
        sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 30, ubdLev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_tx:
                Constants.IS_OLD = false;
                // 停止倒计时
                onFinishCountDownUtil();
                // 发送串口数据，关闭电机
                sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 0, ubdLev);
                finish();
                break;

            case R.id.dj_go:
                // Stops the mb run first so only one run is active; stop2 also cancels the shared
                // countdown.
                stop2();
                mIsStart2 = false;
                // Restarts the frequency step and UBD cycle counting from zero on each run button
                // press.
                fTime = 0;
                if (!mIsStart) {start();}
                else {stop();}

                // With nothing running the UBD button takes its idle background and UBD is
                // switched off; otherwise its label is refreshed to the current UBD state.
                if (!mIsStart && !mIsStart2) {
                    mUBDGo.setBackgroundResource(R.drawable.btn_pressed006);
                    mIsStartUBD = false;
                }
                else {setUBDBtn(mIsStartUBD);}
                break;

            case R.id.mb_go:
                // Mirrors the dj case: stops the dj run, then toggles the mb run.
                stop();
                mIsStart = false;
                fTime = 0;
                if (!mIsStart2) {start2();}
                else {stop2();}

                if (!mIsStart && !mIsStart2) {
                    mUBDGo.setBackgroundResource(R.drawable.btn_pressed006);
                    mIsStartUBD = false;
                }
                else {setUBDBtn(mIsStartUBD);}
                // 不中断，继续执行UBD状态切换

            case R.id.ubd_go:
                // Reached from a direct press and by falling through from mb_go; with no run
                // active it returns, so UBD never toggles while idle, but after mb_go starts a run
                // the fall-through flips the UBD state once.
                if (!mIsStart && !mIsStart2) {return;}

                mIsStartUBD = !mIsStartUBD;
                setUBDBtn(mIsStartUBD);
                break;

            default:
                break;
        }
    }

    private void start() {
        setStartOrStop(true);
    }

    private void start2() {
        setStartOrStop2(true);
    }

    private void stop() {
        setStartOrStop(false);
    }

    private void stop2() {
        setStartOrStop2(false);
    }

    private void setStartOrStop(boolean state) {
        // 设置btn背景及文字
        setGoBtnBackgroundResource(state);

        // Starting replaces the inherited countdown with a new one; the dj run sends 2 as the
        // first argument, where the mb run sends 0.
        if (state) {
            mIsStart = true;
            mMotionCountDownUtil = new MotionCountDownUtil(this, 630720000L);
            mMotionCountDownUtil.onStart();
            sendUDPBytesToSerialPortFromManual(2, mIndex, mFrequency, 30, ubdLev);
        }
        else {
            sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 0, ubdLev);
            mIsStart = false;
            // The null check covers a stop before any countdown exists, e.g. the first dj press,
            // which calls stop2 first.
            if (mMotionCountDownUtil != null) {mMotionCountDownUtil.onCancel();}
        }
    }

    private void setStartOrStop2(boolean state) {
        // 设置btn背景及文字
        setGoBtnBackgroundResource2(state);

        if (state) {
            mIsStart2 = true;
            mMotionCountDownUtil = new MotionCountDownUtil(this, 630720000L);
            mMotionCountDownUtil.onStart();
            sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 30, ubdLev);
        }
        else {
            sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 0, ubdLev);
            mIsStart2 = false;
            if (mMotionCountDownUtil != null) {mMotionCountDownUtil.onCancel();}
        }
    }

    /**
     * 设置设备按钮背景色
     * */
    private void setGoBtnBackgroundResource(boolean state) {
        if (state) {
            mDjGo.setText(R.string.confirm_stop);
            mDjGo.setBackgroundResource(R.drawable.btn_pressed004);
        }
        else {
            mDjGo.setText(R.string.confirm_go);
            mDjGo.setBackgroundResource(R.drawable.btn_pressed001);
        }
    }

    /**
     * 设置机身按钮背景色
     * */
    private void setGoBtnBackgroundResource2(boolean state) {
        if (state) {
            mMbGo.setText(R.string.confirm_stop);
            mMbGo.setBackgroundResource(R.drawable.btn_pressed004);
            // Only the mb start path calls the inherited setNumberOfSessions; the dj start path
            // does not.
            setNumberOfSessions();
        }
        else {
            mMbGo.setText(R.string.confirm_go);
            mMbGo.setBackgroundResource(R.drawable.btn_pressed001);
        }
    }

    /**
     * 设置UBD按钮背景色
     * */
    private void setUBDBtn(boolean state) {
        if (state) {
            mUBDGo.setText(R.string.confirm_stop);
            mUBDGo.setBackgroundResource(R.drawable.btn_pressed004);
        }
        else {
            mUBDGo.setText(R.string.confirm_go);
            mUBDGo.setBackgroundResource(R.drawable.btn_pressed001);
        }
    }

    /**
     * 设置设备按钮的显示时间
     * @param timeLong 累计运行的秒数
     * */
    private void setTimeTx(long timeLong) {
        // Splits seconds into fields, e.g. 3725 gives 01:02:05; hours are not wrapped, so 100
        // hours or more prints three or more digits.
        long secondTime = timeLong % 60;
        long minuteTime = timeLong / 60 % 60;
        long hourTime = timeLong / 3600;
        String sTime = "";
        String mTime = "";
        String hTime = "";

        if (secondTime < 10) {sTime = "0" + secondTime;}
        else {sTime = String.valueOf(secondTime);}

        if (minuteTime < 10) {mTime = "0" + minuteTime;}
        else {mTime = String.valueOf(minuteTime);}

        if (hourTime < 10) {hTime = "0" + hourTime;}
        else {hTime = String.valueOf(hourTime);}

        mDjTime.setText(hTime + ":" + mTime + ":" + sTime);
    }

    /**
     * 设置机身按钮的显示时间
     * @param timeLong 累计运行的秒数
     * */
    private void setTimeTx2(long timeLong) {
        // Same formatting as setTimeTx, written to the mb time label.
        long secondTime = timeLong % 60;
        long minuteTime = timeLong / 60 % 60;
        long hourTime = timeLong / 3600;
        String sTime = "";
        String mTime = "";
        String hTime = "";

        if (secondTime < 10) {sTime = "0" + secondTime;}
        else {sTime = String.valueOf(secondTime);}

        if (minuteTime < 10) {mTime = "0" + minuteTime;}
        else {mTime = String.valueOf(minuteTime);}

        if (hourTime < 10) {hTime = "0" + hourTime;}
        else {hTime = String.valueOf(hourTime);}

        mMbTime.setText(hTime + ":" + mTime + ":" + sTime);
    }

    /**
     * 倒计时监听
     * */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String time) {
        Integer.valueOf(time);
        // fTime runs 1 to 301; at 301 it resets to 0 and the frequency rises by one, so the
        // frequency steps every 301 events.
        fTime++;
        if (fTime > 300) {fTime = 0; mFrequency += 1;}
        // With UBD on, the level changes when fTime reaches 30, 60 and so on up to 300, and again
        // on the reset event where it becomes 0, giving 11 changes per frequency step.
        if (mIsStartUBD && fTime % 30 == 0) {
            // Cycles type 0 to 1 to 2 and back to 0, i.e. level 10 to 5 to 1, counting each entry
            // into a level.
            ubdType += 1;
            if (ubdType > 2) {ubdType = 0;}

            if (ubdType == 0) {ubdLev = 10; lNum += 1;}
            else if (ubdType == 1) {ubdLev = 5; mNum += 1;}
            else {ubdLev = 1; hNum += 1;}

            initUbdLev(ubdType);
        }

        // Two stages: at stage 0 the frequency climbs from 25 until it passes 40, then restarts at
        // 30 in stage 4; there it climbs until it passes 50 and returns to 25 at stage 0.
        if (mIndex != 4) {
            if (mFrequency > 40) {
                mFrequency = 30;
                mIndex = 4;
            }
        }
        else {
            if (mFrequency > 50) {
                mFrequency = 25;
                mIndex = 0;
            }
        }

        mFrequencyTx.setText(String.valueOf(mFrequency));
        if (mIndex < 4) {mAmplitudeTx.setText(R.string.amplitude_low);}
        else {mAmplitudeTx.setText(R.string.amplitude_high);}

        // Saves the total on every event, so reopening the screen resumes from the last counted
        // second.
        if (mIsStart) {
            mAllTime++;
            setTimeTx(mAllTime);
            SharePreferenceUtil.putLong(this, Constants.AGING_TOTAL_MODEL_TIME, mAllTime);

            // Resends stage, frequency and level on every event so the changes made above reach
            // the serial port.
            sendUDPBytesToSerialPortFromManual(2, mIndex, mFrequency, 30, ubdLev);
        }

        if (mIsStart2) {
            mAllTime2++;
            setTimeTx2(mAllTime2);
            SharePreferenceUtil.putLong(this, Constants.AGING_TOTAL_BROAD_TIME, mAllTime2);

            sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 30, ubdLev);
        }
    }

    /**
     * Stores only the counter for the given type plus the level, then redraws all three counters
     * and marks the active level in red by the ubdLev bands: below 5 high, below 10 medium, else
     * low.
     */
    private void initUbdLev(int uType) {
        if (uType == 0) {
            SharePreferenceUtil.putLong(this, Constants.UBD_LOW, lNum);
        }
        else if (uType == 1) {
            SharePreferenceUtil.putLong(this, Constants.UBD_MEDIUM, mNum);
        }
        else {
            SharePreferenceUtil.putLong(this, Constants.UBD_HIGH, hNum);
        }

        SharePreferenceUtil.putInt(this, Constants.UBD_LEVE, ubdLev);

        mHighNum.setText("High:" + hNum);
        mMediumNum.setText("Medium:" + mNum);
        mLowNum.setText("Low:" + lNum);

        if (ubdLev < 5) {
            mHighNum.setTextColor(getResources().getColor(R.color.color_ff0000));
            mMediumNum.setTextColor(getResources().getColor(R.color.color_505050));
            mLowNum.setTextColor(getResources().getColor(R.color.color_505050));
        }
        else if (ubdLev < 10) {
            mHighNum.setTextColor(getResources().getColor(R.color.color_505050));
            mMediumNum.setTextColor(getResources().getColor(R.color.color_ff0000));
            mLowNum.setTextColor(getResources().getColor(R.color.color_505050));
        }
        else {
            mHighNum.setTextColor(getResources().getColor(R.color.color_505050));
            mMediumNum.setTextColor(getResources().getColor(R.color.color_505050));
            mLowNum.setTextColor(getResources().getColor(R.color.color_ff0000));
        }
    }

    @Override
    protected void onDestroy() {
        // Also cancels the countdown when the screen is destroyed without the home button, and
        // clears the application-wide send flag.
        super.onDestroy();
        // 停止倒计时
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
    }
}
