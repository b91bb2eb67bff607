/*
 * Runs a timed quick-start session. A five-tick ready countdown comes first, then a countdown of
 * mAllTime seconds. On every tick of that countdown, the chosen frequency (25 to 50) and the low
 * or high intensity are sent again through sendUDPBytesToSerialPortFromManual. Ticks arrive on the
 * main thread as events tagged MotionCountTimerUtil_Tag, and onMotionCountTimerUtil sends each one
 * to the ready phase or the running phase according to mIsReady. mIsStart marks a started session,
 * and the go button's text tells running from paused. The go button, back button, panel ids and
 * lock events all branch on that pair. The first send argument is 0 while idle, paused or counting
 * down, and 2 while running.
 */
package com.torrilin.pro8.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.LongClickButton2;
import com.torrilin.pro8.ui.dialog.ConuntDownDialog;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class QuickStartActivity extends BaseActivity {

    //声音开关
    private Switch mSwitch;

    private TextView mSoundOnf;
    private LinearLayout mSwitchLayout;

    private ImageView mMotionImg;
    private TextView mMotionTx;

    /**
     * Passed unchanged as the last argument of every send in this class.
     */
    private int ubdLev = 10;

    /**
     * Intensity level, only ever 1 (low) or 4 (high); setIndex forces it to 1 below frequency 30
     * and to 4 above 40.
     */
    private float mIndex = 1;

    //设置运动时间
    private int mAllTime = 9 * 60;

    private LinearLayout mDownLayout;
    private TextView mDownTx;

    private TextView mFrequencyTx, mAmplitudeTx;
    private LongClickButton2 mSubBtn, mAddBtn;

    private Button mLowBtn, mHighBtn;

    //运动时保存的强度数据
    private float mRepeatIndex = 1;
    //运动时保存的时间和频率
    private int mRepeatAllTime = 9 * 60;
    /**
     * The three mRepeat values are copied at each start and restored when panel id 2 replays the
     * last session; before any start they hold the defaults 540, 1 and 35.
     */
    private int mRepeatFrequency = 35;

    //是否是开始点击状态
    private boolean mIsStart = false;

    //运动剩余时间
    private int mDownTime = 0;

    //运动总时间
    private int mTotalTime = 0;

    //运动频率,默认35
    private int mFrequency = 35;

    //图片数量
    private int mImgCount = 36;

    //判断是否是倒数
    private boolean mIsReady = true;
    //    倒数准备的时间
    private int mReadyTime = 5;
    //滴滴的时间
    private int mDidiTime = 0;

    /**
     * Holds at most one cue player: playerMediaToDuDu releases the old one before creating the
     * next, and onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;//声音

    private ConuntDownDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);

        mTopTx.setText(R.string.quick_start);

        mGoBtn.setText(R.string.confirm_go);

        // The plain title text is swapped for the sound switch layout.
        mTitleLayout.removeView(mTitleTx);
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_sound, mTitleLayout, false);
        //声音
        mSwitch = titleView.findViewById(R.id.sound_switch);
        mSoundOnf = titleView.findViewById(R.id.sound_onf);
        mSwitchLayout = titleView.findViewById(R.id.switch_layout);
        mSwitchLayout.setOnClickListener(this);
        // The switch starts from the shared ENABLE_CUE value, and each change writes back to that
        // field and stores the value under Constants.ENABLE_CUE in preferences.
        mSwitch.setChecked(ENABLE_CUE);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                ENABLE_CUE = isCheck;
                SharePreferenceUtil.putBoolean(QuickStartActivity.this, Constants.ENABLE_CUE, isCheck);
            }
        });
        mTitleLayout.addView(titleView);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(420));
        layoutParams.leftMargin = mSystemUtil.getCurrentWidth(50);
        layoutParams.rightMargin = mSystemUtil.getCurrentWidth(50);
        layoutParams.bottomMargin = mSystemUtil.getCurrentHeight(30);
        layoutParams.topMargin = mSystemUtil.getCurrentHeight(30);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_quick_start, mContentLayout, false);
        mContentLayout.addView(view, layoutParams);

        //图片设置
        mMotionImg = view.findViewById(R.id.motion_img);
        mMotionTx = view.findViewById(R.id.motion_tx);

        //3 2 1
        LinearLayout.LayoutParams downLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 3-2-1 overlay is added to mLayout at full size and is shown or hidden during the
        // ready countdown.
        View downView = LayoutInflater.from(this).inflate(R.layout.layout_3_down, mLayout, false);
        mDownLayout = downView.findViewById(R.id.down_layout);
        mDownTx = downView.findViewById(R.id.three_down);
        mLayout.addView(downView, downLayoutParams);

        mFrequencyTx = view.findViewById(R.id.frequency_tx);
        mAmplitudeTx = view.findViewById(R.id.amplitude_tx);
        mSubBtn = view.findViewById(R.id.sub_btn);
        mAddBtn = view.findViewById(R.id.add_btn);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        mLowBtn = view.findViewById(R.id.low_btn);
        mHighBtn = view.findViewById(R.id.high_btn);
        mLowBtn.setOnClickListener(this);
        mHighBtn.setOnClickListener(this);

        // setIndex runs first to paint the controls and settle mIndex for the default frequency
        // 35, where it stays at 1.
        setIndex();
        sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, mAllTime, ubdLev);

        // This first timer counts the mReadyTime ticks, and each tick reaches
        // onMotionCountTimerUtil while mIsReady is true.
        mMotionCountDownUtil = new MotionCountDownUtil(this, mReadyTime);
        mMotionCountDownUtil.onStart();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case 102:
                // While a session is started, whether running or paused, back only pauses; leaving
                // needs a back press while idle, which records the accumulated mTotalTime.
                if (mIsStart) {
                    onPauseMotion();
                    break;
                }
                setRecordGFactorAndTime(0f, mTotalTime);
                finish();
                break;
            //停止
            case 101:
                // Stopping asks for confirmation; on confirm, the timer is ended, total time is
                // recorded, a zero-time send goes out and the screen closes.
                mDialog = new ConuntDownDialog(this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0f, mTotalTime);
                        sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 0, ubdLev);
                        finish();
                    }
                });
                break;
            //开始
            case 103:
                // If mIsStart is true and the go text is showing, the session is paused, so it
                // resumes. If nothing is started, it starts now and cuts short any ready
                // countdown. If running, it stops and resets the display to mAllTime.
                boolean isGo = isGo();
                //暂停状态时继续
                if (mIsStart && isGo) {
                    continueStart();
                } else if (!mIsStart) {
                    //倒数准备中开始: 先结束倒数
                    if (mIsReady) {
                        mIsReady = false;
                        mMotionCountDownUtil.onCancel();
                        mDownLayout.setVisibility(View.GONE);
                    }
                    start();
                } else {
                    stop();
                }
                break;
            //减
            case R.id.sub_btn:
                // Frequency stays within 25 to 50; at a limit the click returns without calling
                // setIndex.
                if (mFrequency > 25) {
                    mFrequency--;
                    setIndex();
                } else
                    return;
                break;
            //加
            case R.id.add_btn:
                if (mFrequency < 50) {
                    mFrequency++;
                    setIndex();
                } else
                    return;
                break;
            //低
            case R.id.low_btn:
                // The chosen level goes through setIndex, which overrides it outside 30 to 40: for
                // example, pressing high at frequency 28 ends with mIndex back at 1.
                if (mIndex != 1) {
                    mIndex = 1;
                    setIndex();
                } else
                    return;
                break;
            //高
            case R.id.high_btn:
                if (mIndex != 4) {
                    mIndex = 4;
                    setIndex();
                } else
                    return;
                break;
            case R.id.switch_layout:
                // Toggling the switch fires its change listener, which saves the new value.
                if (mSwitch.isChecked()) {
                    mSwitch.setChecked(false);
                } else
                    mSwitch.setChecked(true);
                break;
        }
    }


    //各内容切换时提示声音
    protected void playerMediaToDuDu() {
        if (ENABLE_CUE) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.select01);
            mediaPlayer.setVolume(VOLUME_VALUE, VOLUME_VALUE);
            mediaPlayer.start();
        }
    }


    //开始
    private void start() {
        // Records the level with zero time when a run begins; setStartOrStop builds the session
        // timer.
        setStartOrStop(true);
        setRecordGFactorAndTime(mIndex, 0);
    }

    //停止
    private void stop() {
        setStartOrStop(false);
    }

    //继续
    private void continueStart() {
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);
        if (mMotionCountDownUtil != null) {
            // The resend carries the remaining mDownTime, not the full mAllTime, so the run
            // continues from where it paused.
            mMotionCountDownUtil.onResume();
        }
        sendUDPBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime, ubdLev);
    }

    //暂停
    private void onPauseMotion() {
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onPause();
        }
        mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        // Showing the go text again is what makes isGo report paused while mIsStart stays true.
        setGoBtnBackgroundResource(false);
        sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, mDownTime, ubdLev);
    }

    //判断是否是开始运动事件
    private boolean isGo() {
        //等于开始运动
        return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }

    //设置 开始 和 暂停 的按钮
    private void setStartOrStop(boolean isStart) {
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            // Starting assigns a new MotionCountDownUtil of mAllTime ticks (for example 540 for
            // 9:00), and each tick value it sends becomes mDownTime.
            mDownTime = mAllTime;
            mIsStart = true;
            setNumberOfSessions();
            mMotionCountDownUtil = new MotionCountDownUtil(QuickStartActivity.this, mDownTime);
            mMotionCountDownUtil.onStart();

            // Snapshot used by panel id 2 to rerun this session.
            mRepeatAllTime = mAllTime;
            mRepeatIndex = mIndex;
            mRepeatFrequency = mFrequency;
        } else {
            // Stopping sends zero time, resets the cue counter so the next run counts minutes from
            // zero, cancels the timer and redraws the full time.
            sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, 0, ubdLev);
            mDidiTime = 0;
            mIsStart = false;
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
            setTimeTx(mAllTime);
            mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        }
    }

    private void setGoBtnBackgroundResource(boolean isStart) {
        if (isStart) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
        }
        //如果等于开始
        else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        }
    }

    //设置频率、振幅及按钮状态
    private void setIndex() {


        // Greys out minus at 25 and plus at 50, the same limits onClick enforces.
        if (mFrequency == 25) {
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        } else if (mFrequency == 50) {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        } else {
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
        }


        // Below 30 the level is forced to low, and above 40 to high, with both level buttons grey.
        // From 30 to 40, the button for the level not in use gets btn_pressed001. For example,
        // frequency 45 gives mIndex 4.
        if (mFrequency < 30) {
            mIndex = 1;
            mLowBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
            mHighBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
        } else if (mFrequency > 40) {
            mIndex = 4;
            mLowBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
            mHighBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
        } else {
            if (mIndex == 1) {
                mLowBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
                mHighBtn.setBackgroundResource(R.drawable.btn_pressed001);
            } else if (mIndex == 4) {
                mLowBtn.setBackgroundResource(R.drawable.btn_pressed001);
                mHighBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
            }
        }


        mFrequencyTx.setText(String.valueOf(mFrequency));

        // Since mIndex is only 1 or 4, anything below 4 means low.
        if (mIndex < 4) {
            mAmplitudeTx.setText(R.string.amplitude_low);
        } else
            mAmplitudeTx.setText(R.string.amplitude_high);

        //判断是否是开始的时候
        if (mIsStart && !isGo()) {
            // Only a running session sends mode 2 with the new settings again and records the new
            // level; changes made while idle or paused go out at the next start or resume.
            sendUDPBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime, ubdLev);
            setRecordGFactorAndTime(mIndex, 0);
        }

    }


    //设置时间
    private void setTime() {
        setTimeTx(mAllTime);
    }

    private void setTimeTx(int time) {
        // Example: 65 gives second 5 and minute 1, shown as 1:05; 540 shows 9:00.
        int second = time % 60;
        int minute = (time - second) / 60;
        String secondText;
        if (second < 10) {
            secondText = "0" + second;
        } else
            secondText = String.valueOf(second);

        if (minute > 0) {
            mMotionTx.setText(minute + ":" + secondText);
        } else
            mMotionTx.setText("0:" + secondText);


        //按剩余时间计算图片序号
        int gpIndex = (int) Math.ceil((double) mImgCount * time / mAllTime);
        //字符串拼接
        String indexImgName = "gp" + gpIndex;
        // The image is gpN with N = ceil(36 * time / mAllTime). With mAllTime 540, time 540 gives
        // gp36, 270 gives gp18 and 1 gives gp1, so the picture steps down as time runs out.
        int resId = getResources().getIdentifier(indexImgName, "drawable", getPackageName());
        mMotionImg.setImageResource(resId);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(final String time) {
        Log.d("second", "onMotionCountTimerUtil: " + time);
        // In the ready phase the tick value is ignored and mReadyTime counts down instead: 4 shows
        // the b_y_k text, 3, 2 and 1 show large digits, and 0 hides the overlay and calls start().
        if (mIsReady) {
            mReadyTime--;

            if (mReadyTime > 3) {
                mDownTx.setText(getString(R.string.b_y_k));
            } else {
                mDownTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, 200f);
                mDownTx.setText(String.valueOf(mReadyTime));
            }

            if (mReadyTime > 0) {
                // Each ready tick sends the idle settings again with the full time.
                sendUDPBytesToSerialPortFromManual(0, mIndex, mFrequency, mAllTime, ubdLev);
                mDownLayout.setVisibility(View.VISIBLE);
            } else {
                mIsReady = false;
                mDownLayout.setVisibility(View.GONE);
                start();
            }


        } else {

            // mTotalTime counts running ticks across every run and is never reset here; mDidiTime
            // plays the cue on every 60th tick, such as 60 and 120.
            mTotalTime++;
            mDidiTime++;
            if (mDidiTime > 0 && mDidiTime % 60 == 0) {
                playerMediaToDuDu();
            }

            // The tick carries the remaining time as a decimal string; Integer.valueOf throws
            // NumberFormatException on anything else.
            mDownTime = Integer.valueOf(time);
            setTimeTx(mDownTime);
            if (mDownTime != 0) {//未结束时继续发送
                sendUDPBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime, ubdLev);
            } else {
                // Reaching 0 ends the run the same way the stop path does, leaving the screen
                // open.
                setStartOrStop(false);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onFinishCountDownUtil();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mApplicationContext.mIsStartSend = false;
    }

    //    遥控器暂停
    @Subscriber(mode = ThreadMode.MAIN, tag = "OnPause_Motion_ToLock_Tag")
    public void onPauseMotionToLock(boolean isToLock) {
        // A false value is ignored; true runs the same pause path that back uses during a session.
        if (isToLock) {
            onPauseMotion();
        }
    }

    @Override
    protected void getSmallPanelReceived(int id) {
        super.getSmallPanelReceived(id);

        // Panel input is ignored until the ready countdown ends or is skipped with the go button.
        if (mIsReady) {
            return;
        }

        switch (id) {
            case 1:
                // Id 1 resumes a paused session or starts an idle one, and does nothing while
                // running; the runnable checks the state again because it may change before the
                // runnable runs.
                final boolean isGo = isGo();
                if (mIsStart && isGo || !mIsStart) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsStart && isGo()) {
                                continueStart();
                            } else if (!mIsStart) {
                                start();
                            }
                        }
                    });
                }
                break;
            case 2:
                // Id 2 acts only when idle and replays the last started session's time, level and
                // frequency.
                if (!mIsStart && isGo()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //之前的按键可能已开始运动
                            if (mIsStart) {
                                return;
                            }
                            // setTime and setIndex redraw with the restored values before start()
                            // snapshots them again.
                            mAllTime = mRepeatAllTime;
                            mIndex = mRepeatIndex;
                            mFrequency = mRepeatFrequency;
                            setTime();
                            setIndex();
                            start();
                        }
                    });
                }
                break;
            case 0:
                // Id 0 stops a started session, whether running or paused.
                if (mIsStart) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });
                }
                break;

        }
    }
}
