/*
 * Drives a manual remote-control screen for a motion device. The user picks a session length and
 * an amplitude index with a linked frequency, then starts, pauses, resumes or stops a timed
 * session while serial commands go out through base-activity helpers. A countdown posts each
 * remaining second on an event-bus tag, and each tick refreshes the time text and progress image
 * and resends the running command until it reaches 0. A UDP service is opened on create and closed
 * on leave; packets whose header matches and whose device list includes this device number
 * overwrite frequency, index, level and time, and are forwarded with the UDP command. Force
 * readings from onDataCable and heart rate from showHeartData fill bars, peak markers and a label,
 * and are copied into the application's shared mDataUdpBytes, with mIsStart, the go button's text,
 * mIndex, mFrequency, mDownTime and mAllTime as the state these paths share.
 */
package com.torrilin.pro8.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.listener.OnUBDDataListener;
import com.torrilin.pro8.service.UdpService;
import com.torrilin.pro8.ui.LongClickButton2;
import com.torrilin.pro8.ui.dialog.ConuntDownDialog;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.UBDDataManage;

import java.math.BigDecimal;
import java.util.Arrays;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Registered with mUbdDataManage to receive raw UDP packets; the packet and cable handlers and
 * both event-bus subscribers all reach the main thread before touching views.
 */
public class UDPManualActivity extends BaseActivity implements OnUBDDataListener {

    protected TextView mHeartTx, mLeftMaxNum, mRightMaxNum;
    protected LinearLayout mHeartBtn, mCurrentLeftMax, mCurrentRightMax;
    private TextView mTimeTx, mFrequencyTx, mAmplitudeTx, mMotionTx;
    private Button mSubBtn, mAddBtn, mSubTimeBtn, mAddTimeBtn;
    private RelativeLayout mHighBtn, mMediumBtn, mLowBtn;
    /**
     * Amplitude index, moved between 0 and 8 in steps of 0.2 by the add/sub buttons and rounded to
     * two decimals in setIndex so that exact comparisons against 3.0, 4.0 and 8.0 can match.
     */
    private float mIndex = 1.0f;
    /**
     * Session length in seconds; the time buttons move it by 15 between 15 and 540, and setTimeTx
     * divides by it to pick the progress image.
     */
    private int mAllTime = 30;
    private float mRepeatIndex = 1.0f;
    /**
     * Snapshot of length, index and frequency taken each time setStartOrStop starts a session.
     */
    private int mRepeatAllTime = 30, mRepeatFrequency = 30;
    private ProgressBar leftBar, rightBar;
    private LinearLayout timeLayout;
    private RelativeLayout timeLayout2;
    private LinearLayout ubdLayout,ubdLayout2;
    private TextView leftValue, rightValue;
    /**
     * True from start until setStartOrStop(false); a pause leaves it true, so onClick tells a
     * paused session from a running one by the go button's text.
     */
    private boolean mIsStart = false;
    private ImageView mMotionImg, mHighImg, mMediumImg, mLowImg;
    //开始运动时，一秒一秒的时间，总时间
    private int mDownTime = 0, mTotalTime = 0;
    /**
     * Peak watts per side since the last zero(), and each bar's pixel height, which stays 0 until
     * onPreView's pre-draw callback has run.
     */
    private int leftMax, leftBarHeight, rightMax, rightBarHeight;
    //频率
    private int mFrequency = 30, mLeftWatts, mRightWatts,ubdLev;
    /**
     * Source of UDP packets; this activity registers itself here in onCreate and unregisters in
     * onDestroy.
     */
    protected UBDDataManage mUbdDataManage;
    //图片总数
    private float mImgCount = 36.0f;
    private boolean mIsOpen;
    private ConuntDownDialog mDialog;
    // 当前登录的设备号  转换为十进制
    private String device_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application object; if it is null no listener is set and
        // onUBDDataReceived receives no packets.
        mUbdDataManage = mApplicationContext.getmUBDManage();
        if (mUbdDataManage != null) {
            mUbdDataManage.setOnUBDDataListener(this);
        }
        //开启UDP服务
        openUDPTask(1);

    }

    @Override
    protected void initView() {
        // Restores the length that back and the exit dialog save into udpTime.
        mAllTime = mApplicationContext.udpTime;
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.remote_control);
        mGoBtn.setText(R.string.confirm_go);//设置 确定走字
        setDevice();
        // The device number is narrowed to a signed byte before formatting so it matches how
        // Arrays.toString prints the device list in onUBDDataReceived; for example 200 becomes
        // "-56".
        device_num = String.valueOf((byte) mApplicationContext.mDeviceNum);
        Log.d("--device--",device_num);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.layout_heart, mBottomLayout, false);
        mHeartBtn = bottomView.findViewById(R.id.heart_btn);
        mHeartTx = bottomView.findViewById(R.id.heart_tx);
        // Sizes go through mSystemUtil, which converts design values such as 118 to the current
        // screen.
        RelativeLayout.LayoutParams heartParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentHeight(118));
        heartParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mHeartBtn.setOnClickListener(this);
        mBottomLayout.addView(mHeartBtn, heartParams);//添加 底部心率图标

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(380));
        params.leftMargin = mSystemUtil.getCurrentWidth(50);
        params.rightMargin = mSystemUtil.getCurrentWidth(50);
        params.bottomMargin = mSystemUtil.getCurrentHeight(30);
        params.topMargin = mSystemUtil.getCurrentHeight(30);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_remote_manual, mContentLayout, false);
        mContentLayout.addView(contentView, params);
        //手动UI
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.leftMargin = mSystemUtil.getCurrentWidth(50);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.rightMargin = mSystemUtil.getCurrentWidth(50);
        mTimeTx = contentView.findViewById(R.id.time_tx);
        mMotionImg = contentView.findViewById(R.id.motion_img);
        mMotionTx = contentView.findViewById(R.id.motion_tx);
        timeLayout = contentView.findViewById(R.id.time_layout);
        timeLayout2 = contentView.findViewById(R.id.time_layout2);
        mSubTimeBtn = (LongClickButton2) contentView.findViewById(R.id.sub_time_btn);
        mAddTimeBtn = (LongClickButton2) contentView.findViewById(R.id.add_time_btn);
        // The time buttons are pinned to the left and right edges, vertically centred, with
        // 50-unit side margins.
        mSubTimeBtn.setLayoutParams(leftParams);
        mAddTimeBtn.setLayoutParams(rightParams);

        LinearLayout.LayoutParams moveParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(260), mSystemUtil.getCurrentHeight(130));
        moveParams.rightMargin = mSystemUtil.getCurrentWidth(20);
        moveParams.leftMargin = mSystemUtil.getCurrentWidth(20);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
        mFrequencyTx = contentView.findViewById(R.id.frequency_tx);
        mAmplitudeTx = contentView.findViewById(R.id.amplitude_tx);
        mSubBtn = contentView.findViewById(R.id.sub_btn);
        mAddBtn = contentView.findViewById(R.id.add_btn);
        mHighBtn = contentView.findViewById(R.id.high_btn);
        mMediumBtn = contentView.findViewById(R.id.medium_btn);
        mLowBtn = contentView.findViewById(R.id.low_btn);
        ubdLayout = contentView.findViewById(R.id.ubd_layout);
        ubdLayout2 = contentView.findViewById(R.id.ubd_layout2);
        leftBar = contentView.findViewById(R.id.left_progressBar);
        rightBar = contentView.findViewById(R.id.right_progressBar);
        leftValue = contentView.findViewById(R.id.left_value);
        rightValue = contentView.findViewById(R.id.right_value);
        mCurrentLeftMax = contentView.findViewById(R.id.left_current_max);
        mLeftMaxNum = contentView.findViewById(R.id.left_max_num);
        mCurrentRightMax = contentView.findViewById(R.id.right_current_max);
        mRightMaxNum = contentView.findViewById(R.id.right_max_num);
        mHighImg = contentView.findViewById(R.id.high_btn_pre);
        mMediumImg = contentView.findViewById(R.id.medium_btn_pre);
        mLowImg = contentView.findViewById(R.id.low_btn_pre);
        mSubBtn.setLayoutParams(btnParams);
        mAddBtn.setLayoutParams(btnParams);
        mSubTimeBtn.setOnClickListener(this);
        mAddTimeBtn.setOnClickListener(this);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mHighBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mLowBtn.setOnClickListener(this);
        // Draws the initial index, frequency and button states, then sends a mode-0 command with
        // the starting values and no remaining time.
        setIndex();
        sendBytesToSerialPortFromManual(0, mIndex, mFrequency, 0);
    }

    /**
     * 按钮-点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Ids 101 to 103 arrive as plain numbers; by the handlers below, 103 toggles the session,
        // 102 backs out and 101 opens the exit dialog.
        switch (v.getId()) {
            //减 时间
            case R.id.sub_time_btn:
                // Time changes are refused while a session runs and at the floor; for example 30
                // goes to 15 and a further click does nothing.
                if (mAllTime == 15 || mIsStart) {
                    return;
                }
                mAllTime = mAllTime - 15;
                setTime();

                break;
            //加 时间
            case R.id.add_time_btn:
                // The ceiling is 540; 525 plus one click gives 540 and further clicks are ignored.
                if (mAllTime == 540 || mIsStart) {
                    return;
                }
                mAllTime = mAllTime + 15;
                setTime();

                break;
            //减 频率
            case R.id.sub_btn:
                // Below 4 each click moves the index by 0.2 and the frequency by 1, so 1.0 at 30
                // becomes 0.8 at 29.
                if (mIndex <= 0) {
                    return;
                }
                // Stepping down from 4.0 lands on 3.0 with frequency 40, the top of the low band,
                // since delGF(40, 25, 0) = 0.2 × 15 = 3.0.
                if (mIndex == 4.0f) {
                    mIndex = mIndex - 1;
                    this.mFrequency = 40;
                } else {
                    mIndex = (float) (mIndex - 0.2);
                    this.mFrequency = this.mFrequency - 1;
                }
                setIndex();
                break;
            //加 频率
            case R.id.add_btn:
                if (mIndex >= 8.0f) {
                    return;
                }
                // Stepping up from 3.0 jumps to 4.0 with frequency 30, the base of the high band,
                // since delGF(30, 30, 4) = 4.0; from there each 0.2 adds 1, so 8.0 pairs with 50.
                if (mIndex == 3.0f) {
                    mIndex = mIndex + 1;
                    this.mFrequency = 30;
                } else {
                    mIndex = (float) (mIndex + 0.2);
                    this.mFrequency = this.mFrequency + 1;
                }
                setIndex();
                break;
            //开始/暂停 走字
            case 103:
                // Running with the go text showing means paused, so it resumes; not running starts
                // a fresh session; running with the stop text stops the session completely.
                boolean go = isGo();
                if (mIsStart && go) {//动作正在进行时，重开启一次动作
                    continueStart();
                    return;
                } else if (!mIsStart) {
                    //第一次动作，动作开启
                    start();
                } else {
                    //动作暂停
                    stop();
                }
                break;
            //心率
            case R.id.heart_btn:
                toBle();
                break;
            //返回
            case 102:
                // While mIsStart is true back only pauses; leaving needs a full stop, which comes
                // from the go button while running or from the countdown reaching 0.
                if (mIsStart) {
                    onPauseMotion();
                    break;
                }
                // Before leaving it records the total motion seconds with index 0, saves the
                // length, stops receiving, closes the UDP service with flag 0 and sends a mode-0
                // command.
                setRecordGFactorAndTime(0.0f, mTotalTime);
                mApplicationContext.udpTime = mAllTime;
                mApplicationContext.mIsReceive = false;
                openUDPTask(0);
                sendBytesToSerialPortFromManual(0, mIndex, mFrequency, 0);
                finish();
                break;
            //确认后退出到主界面
            case 101:
                // The confirm callback repeats the back teardown, first cancelling the countdown,
                // then starts Pro8Activity and calls finishAllActivity.
                mDialog = new ConuntDownDialog(this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0.0f, mTotalTime);
                        mApplicationContext.udpTime = mAllTime;
                        mApplicationContext.mIsReceive = false;
                        openUDPTask(0);
                        sendBytesToSerialPortFromManual(0, mIndex, mFrequency, 0);
                        startActivity(new Intent(UDPManualActivity.this, Pro8Activity.class));
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化强度
     *
     * @param ubd
     */
    private void initUbdLev(int ubd) {
        // Exactly one level icon turns red: below 5 the high icon, 5 to 9 the medium icon, 10 and
        // up the low icon; level 7 lights medium.
        this.ubdLev = ubd;
        if (ubdLev < 5) {
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg.setImageResource(R.drawable.icon_red_unpress);
        } else if (ubdLev < 10) {
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_red_unpress);
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
        } else {
            mLowImg.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
        }
    }

    /**
     * 初始化柱形图
     */
    private void onPreView() {
        // Measures bar heights only once; later calls return as soon as leftBarHeight is positive.
        if (leftBarHeight > 0) {
            return;
        }

        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getHeightWidth();
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels the current draw pass; the listener has already removed
                // itself, so one frame is skipped and the heights are read after layout.
                return false;
            }
        });
    }

    /**
     * 获取进度条图的高度
     */
    private void getHeightWidth() {
        if (leftBar != null) {
            // Before layout getHeight returns 0, and with a height of 0 maxAnimation leaves the
            // markers where they are.
            leftBarHeight = leftBar.getHeight();
        }

        if (rightBar != null) {
            rightBarHeight = rightBar.getHeight();
        }
        Log.d("--height--", leftBarHeight + "--" + rightBarHeight);
        Log.d("--bottom--", mCurrentLeftMax.getBottom() + "");
    }

    //显示 最大值 动画
    private void maxAnimation(LinearLayout layout, int previous, int last) {

        BigDecimal previousValue = new BigDecimal(previous);
        BigDecimal lastValue = new BigDecimal(last);

        BigDecimal max = new BigDecimal(leftBar.getMax());
        BigDecimal height = new BigDecimal(leftBarHeight);
        // Each marker's position is the value's fraction of the bar max, rounded to two places and
        // capped at 1, times the bar height, applied as an upward translation; max 500, value 250
        // and height 300 px give 0.5 and -150 px. The left bar's max and height serve both sides.
        BigDecimal rate_1 = previousValue.divide(max, 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal rate_2 = lastValue.divide(max, 2, BigDecimal.ROUND_HALF_UP);
        if (rate_1.floatValue() > 1.0f) {

            rate_1 = new BigDecimal(1);
        }
        if (rate_2.floatValue() > 1.0f) {

            rate_2 = new BigDecimal(1);
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(layout,
                "translationY",
                -rate_1.multiply(height).floatValue(),
                -rate_2.multiply(height).floatValue());
        // Slides the marker from the old peak to the new one over 500 ms.
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 清0
     */
    private void zero() {
        // Clears both peaks, their labels and the secondary progress, and snaps the markers back
        // to their untranslated position with a 10 ms animation.
        leftMax = 0;
        rightMax = 0;
        mLeftMaxNum.setText(leftMax + ""); //最大值清0
        mRightMaxNum.setText(rightMax + ""); //最大值清0
        leftBar.setSecondaryProgress(0);
        rightBar.setSecondaryProgress(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCurrentLeftMax,
                "translationY",
                0f,
                0f);
        animator.setDuration(10);
        animator.start();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCurrentRightMax,
                "translationY",
                0f,
                0f);
        animator1.setDuration(10);
        animator1.start();
    }

    private void start() {
        // setStartOrStop starts the countdown and the commands; the current index is then recorded
        // with time 0.
        setStartOrStop(true);
        setRecordGFactorAndTime(mIndex, 0);
        mIsOpen = true;
    }

    private void stop() {
        setStartOrStop(false);
    }

    private void continueStart() {
        // Resumes after a pause: restores the back and go button look, continues the countdown
        // from where it paused and resends mode 2 with the remaining seconds.
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onResume();
        }
        sendBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime);
    }

    private void onPauseMotion() {
        // Pauses the countdown but keeps mIsStart true, and sends mode 0 with the remaining time
        // so continueStart can carry on from mDownTime.
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onPause();
        }
        mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        setGoBtnBackgroundResource(false);
        sendBytesToSerialPortFromManual(0, mIndex, mFrequency, mDownTime);
    }


    private boolean isGo() {
        // Running versus paused is read from the go button text, which shows confirm_go when idle
        // or paused and confirm_stop while running.
        String goBtnText = mGoBtn.getText().toString();
        return getResources().getString(R.string.confirm_go).equals(goBtnText);
    }

    /**
     * 设置开始状态或者停止状态
     *
     * @param isStart
     */
    private void setStartOrStop(boolean isStart) {
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            // Starting copies the full length into the remaining time, greys the time buttons
            // (onClick also rejects them through mIsStart), creates a fresh countdown for mAllTime
            // seconds and sends the first mode-2 command.
            mDownTime = mAllTime;
            mIsStart = true;
            setNumberOfSessions();
            mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));
            mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
            mMotionCountDownUtil = new MotionCountDownUtil(this, mAllTime);
            mMotionCountDownUtil.onStart();
            sendBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime);
            mRepeatAllTime = mAllTime;
            mRepeatIndex = mIndex;
            mRepeatFrequency = mFrequency;

        } else {
            // Stopping sends mode 0 with zero time, cancels the countdown, resets the time display
            // to the full length and re-enables the time buttons.
            sendBytesToSerialPortFromManual(0, mIndex, mFrequency, 0);
            mIsStart = false;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
            setTimeTx(mAllTime);
            mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        }
    }

    /**
     * 根据状态，改变 中间按钮 状态
     *
     * @param isStart
     */
    private void setGoBtnBackgroundResource(boolean isStart) {
        if (isStart) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
        } else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        }
    }

    /**
     * 时间限制
     */
    private void setTime() {
        // Greys the button that hit 15 or 540, re-enables both otherwise, then refreshes the time
        // text and image.
        switch (mAllTime) {
            case 15:
                mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);// 减 灰
                mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
                break;
            case 540:
                mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
                mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);//-加 灰
                break;
            default:
                mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
                mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
                break;
        }
        setTimeTx(mAllTime);
    }

    /**
     * 设置时间
     *
     * @param time
     */
    private void setTimeTx(int time) {
        // Splits seconds into m:ss; 75 gives "1:15" and 65 gives "1:05", and under a minute the
        // minute part is a literal 0.
        int second = time % 60;
        int minute = (time - second) / 60;
        String str;
        if (second < 10) {
            str = "0" + second;
        } else {
            str = String.valueOf(second);
        }
        if (minute > 0) {
            mTimeTx.setText(minute + ":" + str);
            mMotionTx.setText(minute + ":" + str);
        } else {
            mTimeTx.setText("0" + ":" + str);
            mMotionTx.setText("0" + ":" + str);
        }
        // Picks one of 36 frames by remaining fraction, rounded up: 15 of 30 seconds gives
        // ceil(18.0) = gp18, the full length gives gp36 and 0 gives gp0; the drawable is looked up
        // by name at runtime.
        int index = (int) Math.ceil((double) mImgCount * time / mAllTime);
        int id = getResources().getIdentifier("gp" + index,
                "drawable", getPackageName());
        mMotionImg.setImageResource(id);
    }

    /**
     * 改变 振幅时，频率等状态。
     * 如果 动作已开启，并处于非暂停状态，滚轮下发
     */
    private void setIndex() {
        // Rounds away float drift from the 0.2 steps, for example 1.2000000476837158 back to 1.2,
        // so the exact comparisons here and in onClick still match.
        mIndex = new BigDecimal(mIndex).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        setIndexTx(mIndex);
        if (mIndex == 0.0f) {
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);// 减 灰
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        } else if (mIndex == 8.0f) {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);//-加 灰
        } else {
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
        }
        mFrequencyTx.setText(String.valueOf(mFrequency));
        // Below 4 is shown as low amplitude and 4 and above as high, the same split as the two
        // bands in onClick and delGF.
        if (mIndex < 4) {
            mAmplitudeTx.setText(R.string.amplitude_low);
        } else {
            mAmplitudeTx.setText(R.string.amplitude_high);
        }
        // Changes are pushed only during a running, unpaused session; a paused session sends them
        // when continueStart resends mode 2.
        if (mIsStart && !isGo()) {
            sendBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime);
            setRecordGFactorAndTime(mIndex, 0);
        }
    }

    /**
     * 处理振幅
     *
     * @param index
     */
    private void setIndexTx(float index) {
        String indexStr = String.valueOf(index);
        // String.valueOf on a float always has a decimal point, so index 1 exists; 3.0 gives "0"
        // and no span is built.
        String lastIndex = indexStr.split("\\.")[1];
        if (!"0".equals(lastIndex)) {
            Spannable spanText = new SpannableString(indexStr);
            spanText.setSpan(new TextAppearanceSpan(this, R.style.g_factor_big), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new TextAppearanceSpan(this, R.style.g_factor_small), 1, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * 动作计时器
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String time) {
        // Each tick adds one to mTotalTime, which is recorded on exit, and the tick's string holds
        // the remaining seconds.
        mTotalTime += 1;
        mDownTime = Integer.valueOf(time);
        setTimeTx(mDownTime);
        // Every non-zero tick resends mode 2 with the new remaining time; reaching 0 runs the full
        // stop path.
        if (mDownTime != 0) { //动作还未完成
            sendBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime);
        } else { //动作完成
            setStartOrStop(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and closes the UDP service even when the activity is destroyed
        // without going through back or the exit dialog.
        onFinishCountDownUtil();
        openUDPTask(0);
        mUbdDataManage.setOnUBDDataListener(null);
        mApplicationContext.mIsStartSend = false;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "OnPause_Motion_ToLock_Tag")
    public void onPauseMotionToLock(boolean isPauseMotionToLock) {
        // Only a true event pauses; a false one is ignored.
        if (isPauseMotionToLock) {
            onPauseMotion();
        }
    }

    /**
     * 接收 UDP 力量
     */
    @Override
    protected void onDataCable(byte[] bytes) {
        Log.d("--UDPCable--", Arrays.toString(bytes));
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Raw readings for each side come from bytes 2–5 and flags from bytes 6–7; a
                    // short array or any other failure is caught and the update is dropped.
                    int left = getWatts(bytes[2], bytes[3]);
                    int right = getWatts(bytes[4], bytes[5]);

                    int left_flag = bytes[6] & 0xff;
                    int right_flag = bytes[7] & 0xff;
                    int leftKW = 0;
                    int rightKW = 0;
                    // Only the part above 32767 counts; a raw value at or below it gives 0.
                    if (left > 32767) {
                        leftKW = left - 32767;
                    }
                    if (right > 32767) {
                        rightKW = right - 32767;
                    }
                    // Scales by 45/2273 with integer division; raw 50000 leaves 17233, and 17233 ×
                    // 45 / 2273 = 341.
                    leftKW = leftKW * 45 / 2273;
                    rightKW = rightKW * 45 / 2273;

                    //低于阈值时显示为0
                    if (left_flag > 5 && leftKW > 54) {
                        mLeftWatts = leftKW;
                    } else {
                        mLeftWatts = 0;
                    }

                    // As on the left, a side shows its value only when its flag exceeds 5 and the
                    // scaled value exceeds 54, so 341 with a flag of 3 shows 0.
                    if (right_flag > 5 && rightKW > 54) {
                        mRightWatts = rightKW;
                    } else {
                        mRightWatts = 0;
                    }

                    // Stores each side's watts big-endian in shared slots 2–5, so 341 becomes 1
                    // and 85; slot 6 of the same array holds heart rate from showHeartData.
                    mApplicationContext.mDataUdpBytes[2] = (byte) (mLeftWatts >> 8);
                    mApplicationContext.mDataUdpBytes[3] = (byte) mLeftWatts;
                    mApplicationContext.mDataUdpBytes[4] = (byte) (mRightWatts >> 8);
                    mApplicationContext.mDataUdpBytes[5] = (byte) mRightWatts;


                    leftValue.setText(String.valueOf(mLeftWatts));
                    rightValue.setText(String.valueOf(mRightWatts));
                    leftBar.setProgress(mLeftWatts);
                    rightBar.setProgress(mRightWatts);
                    leftValue.setText(String.valueOf(mLeftWatts));
                    rightValue.setText(String.valueOf(mRightWatts));
                    leftBar.setProgress(mLeftWatts);
                    rightBar.setProgress(mRightWatts);
                    // The marker animates from the old peak to the new one before leftMax is
                    // overwritten, since maxAnimation needs both values.
                    if (mLeftWatts > leftMax) {
                        maxAnimation(mCurrentLeftMax, leftMax, mLeftWatts);
                        leftMax = mLeftWatts;
                        mLeftMaxNum.setText(leftMax + "");
                        leftBar.setSecondaryProgress(leftMax);//leftMax最大值显示
                    }
                    if (mRightWatts > rightMax) {
                        maxAnimation(mCurrentRightMax, rightMax, mRightWatts);
                        rightMax = mRightWatts;
                        mRightMaxNum.setText(rightMax + "");
                        rightBar.setSecondaryProgress(rightMax);//rightMax最大值显示
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onUBDDataReceived(final byte[] temp) {
        Log.d("---receudp---", Arrays.toString(temp));
        // Needs at least 27 bytes: a 17-byte header at 0–16, byte 17 skipped, 8 argument bytes at
        // 18–25 and the device count at 26.
        if (temp == null || temp.length < 27) {
            return;
        }
        final byte[] head = Arrays.copyOfRange(temp, 0, 17);
        final byte[] arg = Arrays.copyOfRange(temp, 18, 26);
        //第26位，设备号的长度
        int num_length = temp[26];
        // A count byte above 127 reads as negative and drops the packet; if the count runs past
        // the array end, Arrays.copyOfRange pads with zeros, adding 0 entries to the list.
        if (num_length < 0) {
            return;
        }
        int size = 27 + num_length;
        //给定范围内，获取设备号
        final byte[] devices = Arrays.copyOfRange(temp, 27, size);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The header must equal UDP_HEAD_DEVICE's bytes, compared through their printed
                // forms, so the length and every value must agree.
                if (Arrays.toString(head).equals(Arrays.toString(Constants.UDP_HEAD_DEVICE.getBytes()))) {

                    // The device list is printed, for example "[5, -56]", split on brackets,
                    // commas and spaces, and searched for device_num in the same signed form; only
                    // a listed device applies the arguments.
                    if (Arrays.asList(Arrays.toString(devices).split("[\\[\\], ]+")).contains(device_num)) {
                        setArg(arg);
                    }
                }

            }
        });//runOnUiThread
    }

    private void setArg(byte[] arg) {
        int ubd = 0;
        // Argument bytes as read here: 2 selects mode 2 when it is 1 and mode 0 otherwise, 3 is
        // the level, 4 the band, 5 the frequency, 6 and 7 the remaining seconds.
        if (arg[2] == 1) {
            ubd = 2;
        } else {
            ubd = 0;
        }
        this.mFrequency = arg[5];
        this.ubdLev = arg[3];
        if (arg[4] == 1) {
            // Band 1 maps frequency from base 25 at index 0, any other band from base 30 at index
            // 4; 35 in band 1 gives 2.0, and 40 in another band gives 6.0.
            mIndex = delGF(mFrequency, 25, 0);
        } else {
            mIndex = delGF(mFrequency, 30, 4);
        }
        // The low byte is taken unsigned and the high byte signed; bytes 1 and 44 give 300
        // seconds.
        mDownTime = (arg[7] & 0xff) + 256 * arg[6];
        // In mode 0 a positive time also becomes the full length, so setTimeTx computes the image
        // fraction against it; in mode 2 mAllTime is kept.
        if (this.mDownTime > 0 && ubd == 0) {
            this.mAllTime = this.mDownTime;
        }
        setTimeTx(mDownTime);
        initUbdLev(this.ubdLev);
        // setIndex redraws index and buttons and, during a running unpaused session, also sends a
        // mode-2 serial command before the UDP command below.
        setIndex();
        mFrequencyTx.setText(String.valueOf(mFrequency));
        if (mIndex < 4) {
            mAmplitudeTx.setText(R.string.amplitude_low);
        } else {
            mAmplitudeTx.setText(R.string.amplitude_high);
        }
        // Mode 2 switches to the second time layout and keeps the peaks; mode 0 shows the first
        // time layout and clears the peaks with zero().
        if (ubd == 2) {
            timeLayout.setVisibility(View.GONE);
            timeLayout2.setVisibility(View.VISIBLE);
            ubdLayout.setVisibility(View.VISIBLE);
            ubdLayout2.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            timeLayout2.setVisibility(View.GONE);
            ubdLayout.setVisibility(View.VISIBLE);
            ubdLayout2.setVisibility(View.VISIBLE);
            zero();
        }
        // Ensures the bar heights are measured so later peak animations have a height to scale by.
        onPreView();
        // Forwards the decoded mode, index, frequency, remaining time and level through the UDP
        // variant of the command.
        sendUDPBytesToSerialPortFromManual(ubd, mIndex, mFrequency, this.mDownTime, this.ubdLev);
    }

    /**
     * 根据频率换算 振幅
     *
     * @param frequency
     * @param baseFrequency
     * @param baseIndex
     * @return
     */
    private float delGF(int frequency, int baseFrequency, int baseIndex) {
        // Computes 0.2 × (frequency − base) + baseIndex in BigDecimal to avoid float error; (27,
        // 25, 0) gives 0.4.
        BigDecimal step = new BigDecimal("0.2");
        step = step.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal offset = new BigDecimal(frequency - baseFrequency);
        offset = offset.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal base = new BigDecimal(baseIndex);
        base = base.setScale(2, BigDecimal.ROUND_HALF_UP);
        return step.multiply(offset).add(base).floatValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receiving is switched on whenever the screen resumes; back and the exit dialog switch it
        // off.
        mApplicationContext.mIsReceive = true;
        // Reconnects the heart-rate device only when Bluetooth is on and a mac is known.
        if (ClientManager.getClient().isBluetoothOpened() && !TextUtils.isEmpty(mac)) {
            connectDeviceIfNeeded();
        }

    }

    @Override
    public void onBleStateListener(String mac, int state) {
        super.onBleStateListener(mac, state);
        // Resets the heart-rate text to 0 when the state code is 32.
        if (state == 32) {
            mHeartTx.setText("0");
        }
    }

    @Override
    public void showHeartData(byte[] temp) {
        super.showHeartData(temp);
        try {
            // Heart rate is byte 1; the raw byte goes to slot 6 of the shared array and the text
            // shows it unsigned, and a shorter array is caught.
            mApplicationContext.mDataUdpBytes[6] = temp[1];
            mHeartTx.setText(String.valueOf(temp[1] & 0xff));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开启 或 关闭 UDP服务
     *
     * @param status
     */
    public void openUDPTask(int status) {
        // Each call starts UdpService with "udp_flag" inside a "udp" bundle; this code passes 1 on
        // create and 0 on every teardown path, reusing the mIntent field.
        mIntent = new Intent(UDPManualActivity.this, UdpService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("udp_flag", status);
        mIntent.putExtra("udp", bundle);
        startService(mIntent);
    }

}
