/*
 * Runs a manual session screen. The user picks an index value from 0 to 8 and a duration from 15
 * to 540 seconds, and the index carries a paired frequency. Each change is sent to the serial port
 * through sendBytesToSerialPortFromManual. A session starts, pauses, resumes or stops through the
 * numbered button ids and the small panel codes. The go button's label doubles as the paused flag,
 * so isGo together with mIsStart tells idle, running and paused apart. A MotionCountDownUtil
 * reports the remaining time to an EventBus subscriber, which resends the packet on each tick and
 * ends the session at zero.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.ui.LongClickButton2;
import com.torrilin.pro8.ui.dialog.ConuntDownDialog;
import com.torrilin.pro8.util.MotionCountDownUtil;

import java.math.BigDecimal;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ManualModeActivity extends BaseActivity {
	private TextView mFrequencyTx, mAmplitudeTx, mIndexTx, mTimeTx;
	private Button mSubBtn, mAddBtn, mSubTimeBtn, mAddTimeBtn;
	private ImageView mIndexImg;
	/**
	 * Index value, kept at two decimals by setIndex. It steps by 0.2, except for a whole step
	 * between 3 and 4, and stays within 0 to 8.
	 */
	private float mIndex = 1;
	/**
	 * Chosen session length in seconds, from 15 to 540 in steps of 15; the starting 30 shows as
	 * 0:30.
	 */
	private int mAllTime = 30;
	/**
	 * Copied at each start so the panel's repeat code can restore the last session; before any
	 * start they hold the defaults 1, 30 and 30.
	 */
	private float mRepeatIndex = 1;
	private int mRepeatAllTime = 30, mRepeatFrequency = 30;
	private boolean mIsStart = false, mIsOpen;
	/**
	 * mDownTime holds the remaining seconds reported by the countdown. mTotalTime counts countdown
	 * ticks and is passed to setRecordGFactorAndTime when the screen is left.
	 */
	private int mDownTime = 0, mTotalTime = 0;
	private ConuntDownDialog mDialog;
	/**
	 * Paired with mIndex: 30 at index 1, rising by one per 0.2 step to 40 at 3, reset to 30 at 4,
	 * then rising to 50 at 8.
	 */
	private int mFrequency = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.optional);
		mGoBtn.setText(R.string.confirm_go);
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(380));
		params.leftMargin =mSystemUtil.getCurrentWidth(50);
		params.rightMargin = mSystemUtil.getCurrentWidth(50);
		params.bottomMargin = mSystemUtil.getCurrentHeight(30);
        params.topMargin = mSystemUtil.getCurrentHeight(30);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_manual_mode, mContentLayout, false);
		mContentLayout.addView(view, params);
		//底部间隔时间
		android.widget.RelativeLayout.LayoutParams timeSubParams =
				new android.widget.RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
		timeSubParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		timeSubParams.addRule(RelativeLayout.CENTER_VERTICAL);
		timeSubParams.leftMargin = mSystemUtil.getCurrentWidth(50);
        android.widget.RelativeLayout.LayoutParams timeAddParams =
            new android.widget.RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
        timeAddParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeAddParams.addRule(RelativeLayout.CENTER_VERTICAL);
        timeAddParams.rightMargin = mSystemUtil.getCurrentWidth(50);
		mTimeTx = view.findViewById(R.id.time_tx);
		mSubTimeBtn = (LongClickButton2) view.findViewById(R.id.sub_time_btn);
		mAddTimeBtn = (LongClickButton2)  view.findViewById(R.id.add_time_btn);
		mSubTimeBtn.setLayoutParams(timeSubParams);
		mAddTimeBtn.setLayoutParams(timeAddParams);
		//设置GFactor的照片高度
		LinearLayout.LayoutParams gFactorParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(260), mSystemUtil.getCurrentHeight(130));
		gFactorParams.rightMargin = mSystemUtil.getCurrentWidth(20);
		gFactorParams.leftMargin = mSystemUtil.getCurrentWidth(20);
		LinearLayout.LayoutParams framtionSubParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
		mFrequencyTx = view.findViewById(R.id.frequency_tx);
		mAmplitudeTx = view.findViewById(R.id.amplitude_tx);
		mIndexImg = view.findViewById(R.id.index_img);
		mIndexTx = view.findViewById(R.id.index_tx);
		mSubBtn = view.findViewById(R.id.sub_btn);
		mAddBtn = view.findViewById(R.id.add_btn);
		mIndexImg.setLayoutParams(gFactorParams);
		mSubBtn.setLayoutParams(framtionSubParams);
		mAddBtn.setLayoutParams(framtionSubParams);
		mSubTimeBtn.setOnClickListener(this);
		mAddTimeBtn.setOnClickListener(this);
		mSubBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		// Rounds the start index and fills the index text, image, frequency and amplitude;
		// setIndex sends nothing here because mIsStart is still false.
		setIndex();
		//一进来就发一包数据
        sendBytesToSerialPortFromManual(0, mIndex, mFrequency, mAllTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming the dialog ends any countdown and records the elapsed ticks. It then sends an
		// idle packet with zero time, opens Pro8Activity and calls finishAllActivity.
		case 101://倒计时
			mDialog = new ConuntDownDialog(this);
			mDialog.show();
			mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
				@Override
				public void onConfirm() {
					onFinishCountDownUtil();
					setRecordGFactorAndTime(0, mTotalTime);
					sendBytesToSerialPortFromManual(0, mIndex, mFrequency, 0);
					startActivity(new Intent(ManualModeActivity.this, Pro8Activity.class));
					mApplicationContext.finishAllActivity();
				}
			});
			break;
		case R.id.add_time_btn://增加时间
			// Length is locked while a session is running or paused, since mIsStart stays true in
			// both. Each accepted change is sent at once with code 0.
			if(mAllTime == 540 || mIsStart) return;
			mAllTime += 15;
			sendBytesToSerialPortFromManual(0, mIndex, mFrequency, mAllTime);
			setTime();
			break;
		case R.id.sub_time_btn://减去时间
			if(mAllTime == 15 || mIsStart) return;
			mAllTime -= 15;
			sendBytesToSerialPortFromManual(0, mIndex, mFrequency, mAllTime);
			setTime();
			break;
		case R.id.add_btn:
			// mIndex == 3 can match exactly because setIndex rounds to two decimals after every
			// step. For example, 2.8 + 0.2 rounds to 3.0, and the next press then jumps to 4 with
			// frequency 30.
			if(mIndex >= 8) return;
			if(mIndex == 3) {
				mIndex += 1;
                mFrequency = 30;
			} else {
                mIndex += 0.2;
                mFrequency ++;
			}
			setIndex();
			break;
		case R.id.sub_btn:
			if(mIndex <= 0) return;
			// Mirrors the add case: from 4 the index drops a whole step to 3 and frequency goes
			// back to 40. Below 1 it keeps stepping by 0.2, e.g. 1.0 to 0.8 with frequency 29,
			// down to 0 with frequency 25.
			if(mIndex == 4) {
				mIndex -= 1;
                mFrequency = 40;
			} else {
                mIndex -= 0.2;
                mFrequency --;
			}
			setIndex();
			break;
		case 102:
			// While a session is running or paused this pauses it; when idle it records the
			// elapsed ticks with index 0 and closes the screen.
			if(mIsStart) {
				onPauseMotion();
			} else {
				setRecordGFactorAndTime(0, mTotalTime);
				finish();
			}
			break;
		case 103://开始按钮
			// With mIsStart true, a go label means paused, so the press resumes. Otherwise the
			// press starts when idle or stops when running.
			boolean go = isGo();
			if(mIsStart && go) {
			    continueStart();
				return;
			}
			if(!mIsStart) {
			    start();
			} else {
                stop();
            }
			break;
		}
	}

	/**
	 * Starts a new session and records the current index with zero elapsed time.
	 */
	private void start() {
        setStartOrStop(true);
        setRecordGFactorAndTime(mIndex, 0);
        mIsOpen = true;
	}

    private void stop() {
        setStartOrStop(false);
    }

    /**
     * Resumes a paused session. It restores the running look, resumes the existing countdown
     * instead of making a new one, and sends code 2 with the remaining seconds rather than the
     * full length.
     */
    private void continueStart() {
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);
        if(mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onResume();
        }
        sendBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime);

    }

	/**
	 * Pauses without clearing mIsStart, so the time buttons stay locked. The label returns to
	 * confirm_go, which isGo later reads as paused. Code 0 goes out with the remaining seconds, so
	 * a resume continues from there.
	 */
	private void onPauseMotion() {
		if(mMotionCountDownUtil != null) {
			mMotionCountDownUtil.onPause();
		}
		mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
		setGoBtnBackgroundResource(false);
		sendBytesToSerialPortFromManual(0, mIndex, mFrequency, mDownTime);
	}

	private boolean isGo() {
		return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
	}

	/**
	 * With true, it copies the full length into mDownTime, starts a fresh countdown for mAllTime,
	 * sends code 2 and saves the values for the repeat code. With false, it sends code 0 with zero
	 * time, cancels the countdown, unlocks the time buttons' look and shows the chosen length
	 * again.
	 */
	private void setStartOrStop(boolean isStart) {
		setGoBtnBackgroundResource(isStart);
		if(isStart) {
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
		}else {
			sendBytesToSerialPortFromManual(0, mIndex, mFrequency, 0);
			 mIsStart = false;
			mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
			mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
			mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
			if(mMotionCountDownUtil != null) {
				mMotionCountDownUtil.onCancel();
			}
			setTimeTx(mAllTime);
			mBackBtn.setBackgroundResource(R.drawable.back_pressed);
		}
	}

	private void setGoBtnBackgroundResource(boolean isStart) {
		if(isStart) {
			mGoBtn.setText(R.string.confirm_stop);
			mGoBtn.setBackgroundResource(R.drawable.icon_pause);
		}else {
			mGoBtn.setText(R.string.confirm_go);
			mGoBtn.setBackgroundResource(R.drawable.go_pressed);
		}
	}

	/**
	 * Shows the minus button disabled at 15 seconds and the plus button disabled at 540, matching
	 * the limits checked in onClick.
	 */
	private void setTime(){
		switch (mAllTime) {
		case 15:
			mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
			mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
			break;
		case 540:
			mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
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
	 * Formats seconds as minutes and zero-padded seconds: 75 gives 1:15, 5 gives 0:05, and 540
	 * gives 9:00.
	 */
	private void setTimeTx(int time) {
		String value = "";
		int second = time % 60;
		int minute = (time - second) / 60;
		if(second < 10) {
				value = "0" + second;
		} else {
				value = String.valueOf(second);
		}
		if(minute > 0) {
			mTimeTx.setText(minute + ":" + value);
		} else {
			mTimeTx.setText("0:" + value);
		}
	}

	private void setIndex() {
		// Half-up rounding to two decimals makes repeated 0.2 float steps land on values that the
		// equality checks here and in onClick can match.
		mIndex =   new  BigDecimal(mIndex).setScale(2,  BigDecimal.ROUND_HALF_UP).floatValue();
		setIndexTx(mIndex);
		int index = (int) mIndex;
		// The image is picked by the whole part of the index and looked up by name at run time;
		// e.g. 2.6 loads drawable g_factor_2.
		mIndexImg.setImageResource(getResources().getIdentifier("g_factor_"+ index, "drawable", getPackageName()));
		if(mIndex == 0) {
			mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
			mAddBtn.setBackgroundResource(R.drawable.add_pressed);
		} else if(mIndex == 8) {
			mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
			mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
		} else {
			mAddBtn.setBackgroundResource(R.drawable.add_pressed);
			mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
		}
		mFrequencyTx.setText(String.valueOf(mFrequency));
		// Amplitude text switches to high from index 4 upward.
		if(mIndex < 4 ) {
			mAmplitudeTx.setText(R.string.amplitude_low);
		} else {
			mAmplitudeTx.setText(R.string.amplitude_high);
		}
		// A change is sent and recorded at once only while running, that is started and not
		// paused. When idle or paused, the new values go out at the next start or resume.
		if(mIsStart && !isGo()) {
            sendBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime);
            setRecordGFactorAndTime(mIndex, 0);
		}
	}

	/**
	 * String.valueOf on a float always contains a point, so 3.0 shows as 3. A value like 2.4 keeps
	 * its text, with the first character styled big and the point and tenth styled small; this
	 * fits one integer digit and one decimal, which the 0 to 8 range gives.
	 */
	private void setIndexTx(float index) {
		String str = String.valueOf(index);
		String[] strs = str.split("\\.");
		if("0".equals(strs[1])) {
			mIndexTx.setText(String.valueOf((int)index));
		}else {
			Spannable span = new SpannableString(str);
			span.setSpan( new TextAppearanceSpan( this, R.style.g_factor_big), 0,  1, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
			span.setSpan( new TextAppearanceSpan( this, R.style.g_factor_small), 1,  3, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
			mIndexTx.setText(span);
		}
	}

	//============================== 倒计时  Eventbus ==============================//
	@Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
	public void onMotionCountTimerUtil(String time){
		// Each tick adds one to mTotalTime and takes the remaining seconds from the string. At
		// zero the session stops, which sends code 0 and cancels the countdown.
		mTotalTime++;
		mDownTime = Integer.valueOf(time);
		setTimeTx(mDownTime);
		if(mDownTime != 0){
            sendBytesToSerialPortFromManual(2, mIndex, mFrequency, mDownTime);
		} else {
			setStartOrStop(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown through the base class and clears the application's mIsStartSend
		// flag.
		onFinishCountDownUtil();
		mApplicationContext.mIsStartSend = false;
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "OnPause_Motion_ToLock_Tag")
	public void onPauseMotionToLock(boolean isPause){
		if(isPause) {
			onPauseMotion();
		}
	}

	@Override
	protected void getSmallPanelReceived(int type) {
		super.getSmallPanelReceived(type);
		// Each action is posted with runOnUiThread before touching views; codes other than 0, 1
		// and 2 are ignored.
		switch (type) {
			case 1: // start or resume
				// These checks run here on the calling thread and again inside the runnable,
				// because mIsStart and the go label may change before the UI thread runs it.
				if((mIsStart && isGo()) || !mIsStart) {
					runOnUiThread(new  Runnable(){
						@Override
						public void run() {
							if(mIsStart && isGo()){
								continueStart();
								return;
							}
							if(!mIsStart) {
							    start();
							}
						}
					});
				}
				break;
			case 0: // stop
				if(mIsStart) {
					runOnUiThread(new  Runnable(){
						@Override
						public void run() {
                            stop();
						}
					});
				}
				break;
			case 2: // repeat the last session
				// Repeat acts only when idle with the go label. The runnable restores length,
				// index and frequency from the last start, refreshes the buttons and text, then
				// starts.
				if(!mIsStart && isGo()) {
					runOnUiThread(new  Runnable(){
						@Override
						public void run() {
							// An earlier key may have started a session by now.
							if(mIsStart) {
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
}
