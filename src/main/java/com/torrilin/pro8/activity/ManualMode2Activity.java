/*
 * Lets the user set a session length, a frequency, an amplitude and a three-step ubdLev level, and
 * drives a device through sendUDPBytesToSerialPortFromManual: a leading 0 with the settings while
 * idle or paused, and a leading 2 with the remaining seconds while running. Starting creates a
 * MotionCountDownUtil whose per-tick events arrive in onMotionCountTimerUtil, which redraws the
 * clock and progress image, resends the settings and stops the session at zero. Whether a started
 * session is paused is read from the go button's text through isGo, so mIsStart and that text
 * together give idle, running and paused. Left and right readings from onDataCable drive two
 * progress bars and peak markers shown in kg or lb, heart rate from the BLE callbacks fills the
 * bottom badge, and hardware panel keys in getSmallPanelReceived stop, start, resume or repeat the
 * last session.
 */
package com.torrilin.pro8.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.LongClickButton2;
import com.torrilin.pro8.ui.dialog.ConuntDownDialog;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ManualMode2Activity extends BaseActivity {
    private TextView mTimeTx,mFrequencyTx,mAmplitudeTx,mMotionTx,leftValue,rightValue;
    protected TextView mHeartTx;
    private Button mSubTimeBtn,mAddTimeBtn;
    private LongClickButton2 mSubBtn,mAddBtn;
    private LinearLayout timeLayout,ubdLayout,ubdLayout2,mSwitchLayout;
    protected LinearLayout mHeartBtn,mCurrentLeftMax,mCurrentRightMax,mTipLayout;
    private RelativeLayout timeAsLayout,timeLayout2,mHighBtn,mMediumBtn,mLowBtn;
    private ImageView mMotionImg,mHighImg,mMediumImg,mLowImg;
    private Button mKgBtn,mLbBtn,mAmpLowBtn,mAmpHighBtn;
    private ProgressBar leftBar,rightBar;
    private ConuntDownDialog mDialog;
    /**
     * leftMax and rightMax hold the highest scaled reading per side since the last zero(), and the
     * peak markers and secondary progress follow them; ubdLev is one of 1, 5 or 10 from the high,
     * medium and low buttons and starts at 10, matching the low image drawn red in initView.
     */
    private int leftMax,rightMax,mLeftWatts,mRightWatts,ubdLev=10;
    /**
     * Measured from the progress bars on the first pre-draw pass after onPreView; until then
     * leftBarHeight is 0, and since maxAnimation multiplies by it, a peak arriving earlier moves
     * its marker by 0.
     */
    private int leftBarHeight,rightBarHeight;
    //setIndex
    private float mIndex=1f,mRepeatIndex=1f;
    //setTime
    private int mAllTime=30,mRepeatAllTime=30,mRepeatFrequency=30;
    /**
     * mIsStart stays true from start() until the stop branch of setStartOrStop, including while
     * paused; paused is not a field but the go button showing the confirm_go text. The editable
     * settings are mAllTime (15..540 in steps of 15), mIndex (1 or 4) and mFrequency (25..50), and
     * the mRepeat fields copy them at each start for panel key 2.
     */
    private boolean mIsStart=false,mIsOpen;
    /**
     * mDownTime is the remaining seconds last received from the countdown; mTotalTime counts every
     * tick over the life of the screen and is what setRecordGFactorAndTime gets on leaving;
     * mImgCount is the number of progress frames used by setTimeTx; mDidiTime counts ticks since
     * the last start and is reset on stop.
     */
    private int mDownTime=0,mTotalTime=0,mFrequency=30,mImgCount=36,mDidiTime = 0;//每60秒提示音
    private MediaPlayer mediaPlayer;
    private TextView mSoundOnf;
    private Switch mSwitch;//开关
    protected Button mTipClose;
    protected TextView mLeftMaxNum;
    protected TextView mRightMaxNum;
    private boolean isKg=true;//是否kg

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Builds the screen inside the base layouts: the title text is swapped for a sound switch,
        // a heart-rate button and an optional one-time guide go into the bottom bar, and the
        // manual controls are inflated into the content area with margins scaled by mSystemUtil.
        setButtonVisibility(View.VISIBLE,View.VISIBLE,View.VISIBLE);
        mTopTx.setText(R.string.optional);
        mGoBtn.setText(R.string.confirm_go);
        mTitleLayout.removeView(mTitleTx);
        View soundView = LayoutInflater.from(this).inflate(R.layout.layout_sound, mTitleLayout, false);
        mSwitch = soundView.findViewById(R.id.sound_switch);
        mSoundOnf = soundView.findViewById(R.id.sound_onf);
        mSwitchLayout = soundView.findViewById(R.id.switch_layout);
        mSwitchLayout.setOnClickListener(this);

        mSwitch.setChecked(ENABLE_CUE);
        // This listener is where the cue flag changes: it updates the in-memory ENABLE_CUE read by
        // playerMediaToDuDu and persists it for the next launch; tapping switch_layout also lands
        // here because onClick just flips the switch.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ENABLE_CUE=isChecked;
                SharePreferenceUtil.putBoolean(ManualMode2Activity.this,Constants.ENABLE_CUE,isChecked);
            }
        });
        mTitleLayout.addView(soundView);
        //底部背景
        View heartView = LayoutInflater.from(this).inflate(R.layout.layout_heart, mBottomLayout, false);
        mHeartBtn = heartView.findViewById(R.id.heart_btn);
        mHeartTx = heartView.findViewById(R.id.heart_tx);

        RelativeLayout.LayoutParams heartParams=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118),  mSystemUtil.getCurrentHeight(118));
        heartParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mHeartBtn.setOnClickListener(this);

        mBottomLayout.addView(mHeartBtn,heartParams);
        // The guide is only inflated while the stored TIPS_MANUAL flag reads true; close_tip_btn
        // writes false, so on later launches mTipLayout and mTipClose stay null, and only that
        // button's click uses them.
        boolean isTip = SharePreferenceUtil.getBoolean2(this, Constants.TIPS_MANUAL);
        if(isTip){
            //新手引导
            View tipView = LayoutInflater.from(this).inflate(R.layout.layout_triangle_left, mBottomLayout, false);
            mTipLayout = tipView.findViewById(R.id.tip_layout);
            mTipClose = tipView.findViewById(R.id.close_tip_btn);
            RelativeLayout.LayoutParams tipParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
            tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The left margin equals the scaled width of the heart button, so the guide sits just
            // to its right.
            tipParams.leftMargin = mSystemUtil.getCurrentWidth(118);
            mTipClose.setOnClickListener(this);
            mBottomLayout.addView(mTipLayout, tipParams);
        }

        //中间主体布局
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(450));
        params.leftMargin=mSystemUtil.getCurrentWidth(40);
        params.rightMargin=mSystemUtil.getCurrentWidth(40);
        params.bottomMargin=mSystemUtil.getCurrentHeight(15);
        params.topMargin=mSystemUtil.getCurrentHeight(15);
        View view= LayoutInflater.from(this).inflate(R.layout.activity_remote_manual, mContentLayout,false);
        mContentLayout.addView(view,params);
        mTimeTx = view.findViewById(R.id.time_tx);
        mMotionImg = view.findViewById(R.id.motion_img);
        mMotionTx = view.findViewById(R.id.motion_tx);

        timeLayout = view.findViewById(R.id.time_layout);
        timeLayout2 = view.findViewById(R.id.time_layout2);
        timeAsLayout = view.findViewById(R.id.time_as_layout);

        mSubTimeBtn = (LongClickButton2) view.findViewById(R.id.sub_time_btn);
        mAddTimeBtn = (LongClickButton2) view.findViewById(R.id.add_time_btn);
        timeAsLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams leftParams2=new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(260), mSystemUtil.getCurrentHeight(130));
        leftParams2.rightMargin=mSystemUtil.getCurrentWidth(20);
        leftParams2.leftMargin=mSystemUtil.getCurrentWidth(20);

        mFrequencyTx = view.findViewById(R.id.frequency_tx);
        mAmplitudeTx = view.findViewById(R.id.amplitude_tx);
        mSubBtn =  view.findViewById(R.id.sub_btn);mSubBtn.setVisibility(View.VISIBLE);
        mAddBtn = view.findViewById(R.id.add_btn);mAddBtn.setVisibility(View.VISIBLE);
        mHighBtn = view.findViewById(R.id.high_btn);
        mMediumBtn = view.findViewById(R.id.medium_btn);
        mLowBtn = view.findViewById(R.id.low_btn);

        ubdLayout = view.findViewById(R.id.ubd_layout);
        ubdLayout2 = view.findViewById(R.id.ubd_layout2);
        leftBar = view.findViewById(R.id.left_progressBar);
        rightBar = view.findViewById(R.id.right_progressBar);
        leftValue = view.findViewById(R.id.left_value);
        rightValue = view.findViewById(R.id.right_value);

        mHighImg = view.findViewById(R.id.high_btn_pre);
        mMediumImg = view.findViewById(R.id.medium_btn_pre);
        mLowImg = view.findViewById(R.id.low_btn_pre);
        mKgBtn = view.findViewById(R.id.kg_btn);
        mLbBtn = view.findViewById(R.id.lb_btn);
        mCurrentLeftMax = view.findViewById(R.id.left_current_max);
        mLeftMaxNum = view.findViewById(R.id.left_max_num);
        mCurrentRightMax = view.findViewById(R.id.right_current_max);
        mRightMaxNum = view.findViewById(R.id.right_max_num);
        mAmpLowBtn = view.findViewById(R.id.amp_low_btn);
        mAmpHighBtn = view.findViewById(R.id.amp_high_btn);

        mAmpLowBtn.setOnClickListener(this);
        mAmpHighBtn.setOnClickListener(this);

        mSubTimeBtn.setOnClickListener(this);
        mAddTimeBtn.setOnClickListener(this);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mHighBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mLowBtn.setOnClickListener(this);
        mKgBtn.setOnClickListener(this);
        mLbBtn.setOnClickListener(this);

        // These initial images match the field defaults: ubdLev 10 lights the low button red and
        // isKg true lights the kg button green.
        mLowImg.setImageResource(R.drawable.icon_red_unpress);
        mMediumImg.setImageResource(R.drawable.icon_green_unpress);
        mHighImg.setImageResource(R.drawable.icon_green_unpress);
        mKgBtn.setBackgroundResource(R.drawable.icon_rect_green);
        mLbBtn.setBackgroundResource(R.drawable.icon_rect_red);

        // setIndex runs before the first send so the amplitude buttons and texts reflect frequency
        // 30 and index 1; it sends nothing here because mIsStart is still false. onPreView then
        // queues the bar measurement, and the last call pushes the idle settings (leading 0, index
        // 1, frequency 30, 30 seconds, level 10) to the device.
        setIndex();
        onPreView();
        sendUDPBytesToSerialPortFromManual(0,mIndex,mFrequency,mAllTime,this.ubdLev);
    }

    /**
     * Home, back and go belong to the base screen and are matched by their raw ids; the other
     * cases use ids from the inflated layouts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 102://返回
                // Back only pauses a started session, whether running or already paused; when idle
                // it records the accumulated mTotalTime and closes.
                if(mIsStart){
                    onPauseMotion();
                }else{
                    setRecordGFactorAndTime(0,mTotalTime);
                    finish();
                }
                break;
            case 101://主页
                // On confirm the countdown is finished, the accumulated time is recorded, a
                // leading 0 with time 0 is sent to the device, and Pro8Activity is opened before
                // every activity held by the application is finished.
                mDialog=new ConuntDownDialog(ManualMode2Activity.this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0,mTotalTime);
                        sendUDPBytesToSerialPortFromManual(0,mIndex,mFrequency,0,ubdLev);
                        startActivity(new Intent(ManualMode2Activity.this,Pro8Activity.class));
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            case 103://开始/停止
                // Three outcomes from mIsStart and the button text: started and showing go means
                // paused, so it resumes; not started means a new session; started and showing stop
                // means running, so the session is stopped and reset rather than paused.
                final boolean go = isGo();
                if(mIsStart && go){
                    continueStart();
                }else{
                    if(!mIsStart){
                        start();
                    }else{
                        stop();
                    }
                }
                break;
            case R.id.sub_time_btn://减时间
                // Time can only change while idle. Starting from 30 in steps of 15 the value stays
                // a multiple of 15, so the equality checks hit the bounds exactly: 30 goes to 15
                // and a further tap returns, 525 goes to 540 and stops there. Each change is sent
                // at once with a leading 0.
                if(mAllTime==15 || mIsStart){
                    return;
                }
                mAllTime-=15;
                sendUDPBytesToSerialPortFromManual(0,mIndex,mFrequency,mAllTime,ubdLev);
                setTime();
                break;
            case R.id.add_time_btn://增加时间
                if(mAllTime==540 || mIsStart){
                    return;
                }
                mAllTime+=15;
                sendUDPBytesToSerialPortFromManual(0,mIndex,mFrequency,mAllTime,ubdLev);
                setTime();
                break;
            case R.id.heart_btn://跳转到近场连接
                toBle();
                break;
            case R.id.amp_low_btn://震幅低
                // Amplitude has two levels, 1 and 4, and the choice is only kept while the
                // frequency is 30 to 40: at frequency 28 a tap on high sets 4, then setIndex
                // forces it back to 1.
                if(mIndex==1f){
                    return;
                }
                mIndex=1f;
                setIndex();
                break;
            case R.id.amp_high_btn://震幅高
                if(mIndex==4f){
                    return;
                }
                mIndex=4f;
                setIndex();
                break;
            case R.id.sub_btn://減震動頻率
                // Frequency moves one step at a time within 25..50 and, unlike time, may change
                // during a session; setIndex sends it only while the session is running and not
                // paused.
                if(mFrequency<=25){
                    return;
                }
                mFrequency-=1;
                setIndex();
                break;
            case R.id.add_btn://加震動頻率
                if(mFrequency>=50){
                    return;
                }
                mFrequency+=1;
                setIndex();
                break;
            case R.id.high_btn:
                // High, medium and low map to ubdLev 1, 5 and 10; initUbdLev turns these into
                // button images and the idle send.
                initUbdLev(1);
                break;
            case R.id.medium_btn:
                initUbdLev(5);
                break;
            case R.id.low_btn:
                initUbdLev(10);
                break;
            case R.id.kg_btn:
                ableKg(true);
                break;
            case R.id.lb_btn:
                ableKg(false);
                break;
            case R.id.switch_layout:
                // Flipping the switch fires its change listener, which saves the cue setting.
                if(mSwitch.isChecked()){
                    mSwitch.setChecked(false);
                }else{
                    mSwitch.setChecked(true);
                }
                break;
            case R.id.close_tip_btn://关闭引导
                // Hides the guide and stores false so it is not inflated next time.
                mTipLayout.setVisibility(View.GONE);
                SharePreferenceUtil.putBoolean(ManualMode2Activity.this,Constants.TIPS_MANUAL,false);
                break;
        }
    }

    /**
     * Switches the display unit, b true for kg and false for lb, with the selected button green.
     * Only the two peak labels are rewritten here; the live values pick up the unit with the next
     * onDataCable reading.
     */
    private void ableKg(boolean b) {
        isKg = b;
        if(b){
            mKgBtn.setBackgroundResource(R.drawable.icon_rect_green);
            mLbBtn.setBackgroundResource(R.drawable.icon_rect_red);
        }else{
            mKgBtn.setBackgroundResource(R.drawable.icon_rect_red);
            mLbBtn.setBackgroundResource(R.drawable.icon_rect_green);
        }
        mLeftMaxNum.setText(weightHandle(leftMax));//max
        mRightMaxNum.setText(weightHandle(rightMax));
    }

    /**
     * Images are picked by range, not exact value: below 5 lights high, 5 to 9 medium, 10 and
     * above low, so 1, 5 and 10 each light one button.
     */
    private void initUbdLev(int i) {
        ubdLev = i;
        if(ubdLev <5){
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg.setImageResource(R.drawable.icon_red_unpress);
        }else if(ubdLev <10){
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_red_unpress);
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
        }else{
            mLowImg.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
        }
        // Only idle changes are sent here. During a session the new level still reaches the
        // device, because each countdown tick in onMotionCountTimerUtil sends ubdLev with the
        // other settings.
        if(!mIsStart){
            sendUDPBytesToSerialPortFromManual(0,mIndex,mFrequency,mAllTime,ubdLev);
        }
    }

    /**
     * Bar heights are needed by maxAnimation and are only known after layout, so measuring waits
     * for the next pre-draw pass; once leftBarHeight is positive this returns at once, and before
     * that each call adds a listener that removes itself after one pass.
     */
    private void onPreView() {
        if(leftBarHeight > 0){
            return;
        }
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getHeightWidth();
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this one drawing pass; the listener has already removed
                // itself, so later frames draw normally.
                return false;
            }
        });
    }

    /**
     * Reads the measured heights; a null bar leaves its height at 0. The right height is stored,
     * but maxAnimation scales both sides by the left one.
     */
    private void getHeightWidth() {
        if(leftBar!=null){
            leftBarHeight = leftBar.getHeight();
        }
        if(rightBar!=null){
            rightBarHeight = rightBar.getHeight();
        }
        Log.d("--height--",leftBarHeight +"--"+rightBarHeight);
        Log.d("--bottom--",""+mCurrentLeftMax.getBottom());

    }

    /**
     * Moves a peak marker up from the old peak to the new one. Each value is divided by the left
     * bar's max, rounded half-up to one decimal and capped at 1, then multiplied by the left bar
     * height and negated so the marker rises. With max 100, height 300, previous 0 and last 37:
     * start 0.0, end 0.4, so translationY goes from 0 to -120 over 500 ms; a value of 150 gives
     * 1.5, capped to 1.
     */
    private void maxAnimation(LinearLayout layout,int previous,int last) {
        BigDecimal previousValue = new BigDecimal(previous);
        BigDecimal lastValue = new BigDecimal(last);
        BigDecimal max = new BigDecimal(leftBar.getMax());
        BigDecimal height = new BigDecimal(leftBarHeight);
        BigDecimal start;
        if(previousValue.divide(max,1, BigDecimal.ROUND_HALF_UP).floatValue() > 1){
            start= new BigDecimal(1);
        }else{
            start= previousValue.divide(max,1, BigDecimal.ROUND_HALF_UP);
        }
        BigDecimal end;
        if(lastValue.divide(max,1, BigDecimal.ROUND_HALF_UP).floatValue() > 1){
            end= new BigDecimal(1);
        }else{
            end= lastValue.divide(max,1, BigDecimal.ROUND_HALF_UP);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", -start.multiply(height).floatValue(), -end.multiply(height).floatValue());
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Resets both peaks to 0 when a session stops, clears the secondary progress and puts both
     * markers back at translationY 0.
     */
    private void zero() {
        leftMax=0;
        rightMax=0;
        //max
        mLeftMaxNum.setText(weightHandle(leftMax));
        mRightMaxNum.setText(weightHandle(rightMax));//max

        leftBar.setSecondaryProgress(0);
        rightBar.setSecondaryProgress(0);

        // A 0-to-0 animator with a 10 ms duration sets translationY to 0 on each marker.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCurrentLeftMax, "translationY", 0, 0);
        animator.setDuration(10);
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCurrentRightMax, "translationY", 0, 0);
        animator2.setDuration(10);
        animator2.start();
    }

    /**
     * Plays the chime only when cues are enabled; the previous player is released first so
     * repeated chimes keep a single MediaPlayer, which onDestroy releases.
     */
    protected void playerMediaToDuDu() {
        if(ENABLE_CUE){
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.select01);
            mediaPlayer.setVolume(VOLUME_VALUE,VOLUME_VALUE);
            mediaPlayer.start();
        }
    }

    /**
     * Starts a fresh session from the current settings and records the amplitude index with a time
     * of 0.
     */
    private void start() {
        setStartOrStop(true);
        setRecordGFactorAndTime(mIndex, 0);
        mIsOpen=true;
    }

    private void stop() {
        setStartOrStop(false);
    }

    /**
     * Resumes a paused session: the countdown continues where it paused and the device gets a
     * leading 2 with the current settings and remaining seconds, so changes made while paused take
     * effect now.
     */
    private void continueStart() {//开始-时间暂停、运动暂停
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);

        if(mMotionCountDownUtil!=null){
            mMotionCountDownUtil.onResume();
        }
        sendUDPBytesToSerialPortFromManual(2,mIndex,mFrequency,mDownTime,ubdLev);
    }

    /**
     * Pauses without ending the session: mIsStart stays true and setGoBtnBackgroundResource(false)
     * restores the go text, which is how isGo tells paused from running. The device gets a leading
     * 0 with the remaining seconds kept.
     */
    private void onPauseMotion() {
        if(mMotionCountDownUtil!=null){
            mMotionCountDownUtil.onPause();
        }
        mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        setGoBtnBackgroundResource(false);

        sendUDPBytesToSerialPortFromManual(0,mIndex,mFrequency,mDownTime,ubdLev);
    }

    /**
     * Compares the visible button text with the confirm_go string; the text is set in initView and
     * afterwards switched only by setGoBtnBackgroundResource, so it serves as the paused-or-idle
     * flag.
     */
    private boolean isGo() {
        return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }

    /**
     * Shared by start, stop and the countdown reaching zero. The start branch copies mAllTime into
     * mDownTime before the first send, shows the time buttons as disabled (onClick also returns
     * while mIsStart) and begins a new countdown; the stop branch sends a leading 0 with time 0,
     * restores the idle layout and resets the display.
     */
    private void setStartOrStop(boolean isStart) {
        setGoBtnBackgroundResource(isStart);

        if(isStart){
            mDownTime = mAllTime;
            mIsStart=true;
            setNumberOfSessions();
            mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));
            mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);

            timeLayout.setVisibility(View.GONE);
            timeLayout2.setVisibility(View.VISIBLE);
            timeAsLayout.setVisibility(View.GONE);
            ubdLayout.setVisibility(View.VISIBLE);
            ubdLayout2.setVisibility(View.VISIBLE);

            // A new MotionCountDownUtil replaces any earlier one; its ticks come back through
            // onMotionCountTimerUtil.
            mMotionCountDownUtil = new MotionCountDownUtil(this,mAllTime);
            mMotionCountDownUtil.onStart();
            sendUDPBytesToSerialPortFromManual(2,mIndex,mFrequency,mDownTime,ubdLev);

            // Snapshot of the started session for panel key 2; mIndex here is already the value
            // setIndex forced for the current frequency.
            mRepeatAllTime=mAllTime;
            mRepeatIndex=mIndex;
            mRepeatFrequency=mFrequency;
            onPreView();
        }else{
            sendUDPBytesToSerialPortFromManual(0,mIndex,mFrequency,0,ubdLev);
            mDidiTime = 0;

            mIsStart=false;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);

            timeLayout.setVisibility(View.VISIBLE);
            timeLayout2.setVisibility(View.GONE);
            timeAsLayout.setVisibility(View.VISIBLE);
            ubdLayout.setVisibility(View.VISIBLE);
            ubdLayout2.setVisibility(View.VISIBLE);

            // Cancelling here means no further ticks arrive after a stop; setTimeTx(mAllTime) then
            // shows the full set time with the full frame gp36.
            if(mMotionCountDownUtil!=null){
                mMotionCountDownUtil.onCancel();
            }
            setTimeTx(mAllTime);
            mBackBtn.setBackgroundResource(R.drawable.back_pressed);
            zero();
        }
    }

    private void setGoBtnBackgroundResource(boolean isStart) {
        if(isStart){
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
        }else{
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        }
    }

    /**
     * Refreshes the time buttons for the bounds 15 and 540 and redraws the clock; it sends
     * nothing, so callers send first when needed.
     */
    private void setTime() {
        switch (mAllTime){
            case 15:
                mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
                mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
                break;
            case 540:
                mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);;
                mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
                break;
            default:
                mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
                mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
                break;
        }
        setTimeTx(mAllTime);
    }

    /**
     * Splits seconds into m:ss: 75 gives "1:15", 5 gives "0:05", 540 gives "9:00". The setup clock
     * and the running clock get the same text.
     */
    private void setTimeTx(int time) {
        int second=time%60;
        int minute=(time-second)/60;
        String secondText=null;
        if(second<10){
            secondText="0"+second;
        }else{
            secondText=String.valueOf(second);
        }
        if(minute>0){
            mTimeTx.setText(minute+":"+secondText);
            mMotionTx.setText(minute+":"+secondText);
        }else{
            mTimeTx.setText("0:"+secondText);
            mMotionTx.setText("0:"+secondText);
        }
        // This is the remaining time over the set total,
        // scaled to mImgCount frames and rounded up: 45 of 90 seconds gives gp18, 1 of 90 gives
        // gp1, full time gives gp36 and zero gives gp0. The field never goes below 15, so the
        // divisor is never zero.
        int gpIndex = (int) Math.ceil((double) mImgCount*time/this.mAllTime);
        int resId = getResources().getIdentifier("gp"+gpIndex, "drawable", this.getPackageName());
        mMotionImg.setImageResource(resId);
    }

    /**
     * Redraws the frequency and amplitude controls and settles the effective amplitude. The limit
     * images follow 25 and 50; outside 30..40 the amplitude is not the user's choice, so both
     * amplitude buttons turn grey.
     */
    private void setIndex() {
        if(mFrequency==25){
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        }else if(mFrequency==50){
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        }else{
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
        }


        // Below 30 the index is forced to 1 and above 40 to 4: frequency 29 gives low, 41 gives
        // high, and 35 keeps whichever of 1 or 4 was last tapped, shown red.
        if(mFrequency<30){
            mIndex = 1f;
            mAmpLowBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
            mAmpHighBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
        }else if(mFrequency>40){
            mIndex = 4f;
            mAmpLowBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
            mAmpHighBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
        }else{
            if(mIndex==1f){
                mAmpLowBtn.setBackgroundResource(R.drawable.icon_red_unpress);
                mAmpHighBtn.setBackgroundResource(R.drawable.btn_pressed001);
            }else if(mIndex==4f){
                mAmpLowBtn.setBackgroundResource(R.drawable.btn_pressed001);
                mAmpHighBtn.setBackgroundResource(R.drawable.icon_red_unpress);
            }
        }
        mFrequencyTx.setText(String.valueOf(mFrequency));
        if(mIndex<4f){
            mAmplitudeTx.setText(R.string.amplitude_low);
        }else{
            mAmplitudeTx.setText(R.string.amplitude_high);
        }
        // Sends only while running; while paused the new values wait for continueStart, and while
        // idle they go out with the next send from a time or level change or from start.
        if(mIsStart){
            if(!isGo()){
                sendUDPBytesToSerialPortFromManual(2,mIndex,mFrequency,mDownTime,ubdLev);
                setRecordGFactorAndTime(mIndex,0);
            }
        }
    }


    /**
     * Handles one countdown tick on the main thread; time is parsed as the remaining seconds.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag="MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String time) {
        mTotalTime++;
        //提示音每60S
        mDidiTime ++;
        // mDidiTime counts from 1 after each start, so the chime plays at ticks 60, 120 and so on;
        // a pause does not reset it.
        if(mDidiTime > 0 && mDidiTime % 60 == 0){
            playerMediaToDuDu();
        }
        mDownTime=Integer.valueOf(time);
        setTimeTx(mDownTime);
        // At zero the session ends through the stop branch, which sends time 0 itself, so the last
        // tick makes no leading-2 send.
        if(mDownTime!=0){
            sendUDPBytesToSerialPortFromManual(2,mIndex,mFrequency,mDownTime,ubdLev);
        }else{
            setStartOrStop(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown, releases the chime and clears mIsStartSend as the screen goes away.
        super.onDestroy();
        onFinishCountDownUtil();
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        mApplicationContext.mIsStartSend=false;
    }

    /**
     * Pauses when true is posted on this tag; false is ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag="OnPause_Motion_ToLock_Tag")
    public void onPauseMotionToLock(boolean isPause){
        if(isPause){
            onPauseMotion();
        }
    }

    @Override
    protected void getSmallPanelReceived(int type) {
        super.getSmallPanelReceived(type);

        // The pause state is read before posting to the UI thread. Each runnable checks mIsStart
        // again, and a resume reads the pause state again.
        final boolean go = isGo();
        switch (type){
            // Key 0 stops a started session, paused or running; when idle it does nothing.
            case 0:
                if(mIsStart){//暂停--停止
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });
                }
                break;
            case 1://開始必須再開始頁面
                // Key 1 acts when idle or paused and is ignored while running; the runnable starts
                // a session when idle and resumes it when paused.
                if(!mIsStart || (mIsStart &&go) ){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mIsStart &&isGo()){
                                continueStart();//開始-時間暂停、运动暂停
                            }else if(!mIsStart){
                                start();
                            }
                        }
                    });
                }
                break;
            case 2:
                // Key 2 repeats the last started session: only when idle, it restores that time,
                // index and frequency (30 seconds, 1 and 30 before any start) and starts; ubdLev
                // is left as it is. setIndex runs after the index is restored, so the frequency
                // rule still applies.
                if(!mIsStart && go){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An earlier key may have started a session by now.
                            if(mIsStart){
                                return;
                            }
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
        }
    }
    /**
     * Handles a raw cable reading on the UI thread; bytes 2..5 hold the left and right pairs, and
     * any exception, including one from a short array, is caught and printed so that frame is
     * skipped.
     */
    @Override
    protected void onDataCable(final byte[] bytes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int left = getWatts(bytes[2], bytes[3]);
                    int right = getWatts(bytes[4], bytes[5]);
					int leftFlag = bytes[3] & 0xFF;
					int rightFlag = bytes[5] & 0xFF;
					
					// Each value is offset by 32767, anything at or below it becomes 0, then it is
					// scaled by 45/2273 with integer division: a raw 35040 gives 2273 and then 45,
					// while a raw 32800 gives 33 and then 0.
					right = right > 32767 ? right - 32767 : 0;
					left = left > 32767 ? left - 32767 : 0;
					
                    left = left* 45 /2273;
                    right=right* 45 /2273;
					
                    // A side counts only when its flag byte, read unsigned, exceeds 5 and the
                    // scaled value exceeds 54; otherwise it shows 0.
                    if(leftFlag > 5 &&  left > 54){
                        mLeftWatts = left;
                    }else{
                        mLeftWatts = 0;
                    }
                    if(rightFlag > 5 &&  right > 54){
                        mRightWatts = right;
                    }else {
                        mRightWatts = 0;
                    }

                    leftValue.setText(weightHandle( mLeftWatts));
                    rightValue.setText(weightHandle( mRightWatts));
                    leftBar.setProgress(mLeftWatts);
                    rightBar.setProgress(mRightWatts);

                    // A new peak animates the marker from the old peak before the field is
                    // overwritten, since maxAnimation needs both values; the secondary progress
                    // then marks the peak on the bar.
                    if(mLeftWatts>leftMax){
                        maxAnimation(mCurrentLeftMax,leftMax,mLeftWatts);
                        leftMax = mLeftWatts;

                        mLeftMaxNum.setText(weightHandle(leftMax));//max
                        leftBar.setSecondaryProgress(leftMax);
                    }
                    if(mRightWatts>rightMax){
                        maxAnimation(mCurrentRightMax,rightMax,mRightWatts);
                        rightMax = mRightWatts;

                        mRightMaxNum.setText(weightHandle(rightMax));//max
                        rightBar.setSecondaryProgress(rightMax);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns a reading into text with one decimal, rounded half-up: kg is value / 9.8 and lb is
     * value × 2.2 / 9.8. For 98, kg gives "10.0" and lb gives "22.0"; 0 gives "0.0".
     */
    private String weightHandle(int watts){
        BigDecimal weight = new BigDecimal(watts);
        BigDecimal gravity = new BigDecimal("9.8");
        BigDecimal lbPerKg = new BigDecimal("2.2");
        if(!isKg){
            weight = weight.multiply(lbPerKg);
        }
        return weight.divide(gravity,1, RoundingMode.HALF_UP).toString();
    }

    /**
     * Reconnects on return only when Bluetooth is on and mac holds a device address, that is, it
     * is neither null nor empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ClientManager.getClient().isBluetoothOpened() && !TextUtils.isEmpty(mac)) {
            connectDeviceIfNeeded();
        }
    }

    /**
     * 连接状态监听
     */
    @Override
    public void onBleStateListener(String mac, int state) {
        super.onBleStateListener(mac, state);
        if(state==32){
            //断开连接时，bpm为0
            mHeartTx.setText("0");
        }


    }

    /**
     * 心率值
     *
     * @param data Bytes实例
     */
    @Override
    public void showHeartData(byte[] data) {
        super.showHeartData(data);
        try {
            // The heart rate is the second byte read unsigned, so 0..255; an array shorter than
            // two bytes is caught and leaves the label unchanged.
            int bpm = data[1] & 0XFF;
            mHeartTx.setText(String.valueOf(bpm));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
