/*
 * Runs a manual motion session screen: the user picks an index from 1 to 6, with a frequency tied
 * to it, and a duration from 15 to 540 seconds in 15-second steps, then starts, pauses, resumes or
 * stops the session. Each change is pushed out through sendBytesToSerialPortFromManual, with a
 * first argument of 2 while counting down and 0 when paused, stopped or only adjusted. A
 * MotionCountDownUtil posts each remaining second over the event bus to onMotionCountTimerUtil,
 * which updates the display and ends the session at zero. Clicks, bus events and small-panel
 * buttons share mIsStart and the go button's label, which together tell stopped, running and
 * paused apart.
 */
package com.torrilin.pro8.activity;

import android.content.ComponentName;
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

public class ManualMode3Activity extends BaseActivity {

	private ImageView mIndexImg;
	private TextView mIndexTx;
	private TextView mTimeTx;
	private Button mSubBtn;
	private Button mAddBtn;
	private Button mSubTimeBtn;
	private Button mAddTimeBtn;
	private TextView mFrequencyTx;
	private TextView mAmplitudeTx;

	/**
	 * Index in the range 1 to 6. It moves in 0.2 steps from 1 to 3 and from 4 to 6, and jumps by 1
	 * between 3 and 4.
	 */
	private float mIndex = 1;
	private int mAllTime = 30;
	/**
	 * Snapshot of the settings of the last started session, written in setStartOrStop and restored
	 * by small-panel button 2.
	 */
	private float mRepeatIndex = 1;
	private int mRepeatAllTime = 30;
	private int mRepeatFrequency = 30;

	/**
	 * Stays true from start until stop, including while paused; a pause only changes the go
	 * button's label.
	 */
	private boolean mIsStart = false;
	/**
	 * Remaining seconds of the running session, refreshed on each countdown tick.
	 */
	private int mDownTime = 0;
	/**
	 * Counts countdown ticks received; it is not reset in this class and is handed to
	 * setRecordGFactorAndTime on leaving.
	 */
	private int mTotalTime = 0;

	/**
	 * Follows the index: 30 at 1 rising by one per 0.2 step to 40 at 3, then 30 again at 4 rising
	 * to 40 at 6.
	 */
	private int mFrequency = 30;
	
	private ConuntDownDialog mDialog;
	
	private boolean mIsOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setButtonVisibility(View.VISIBLE, View.GONE, View.GONE);
		mTopTx.setText(R.string.optional);
		mGoBtn.setText(R.string.confirm_go);
		
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				mSystemUtil.getCurrentHeight(380));
		layoutParams.leftMargin = mSystemUtil.getCurrentWidth(50);
		layoutParams.rightMargin = mSystemUtil.getCurrentWidth(50);
		layoutParams.bottomMargin = mSystemUtil.getCurrentHeight(30);
		layoutParams.topMargin = mSystemUtil.getCurrentHeight(30);
		
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_manual_mode, mContentLayout, false);
		mContentLayout.addView(contentView, layoutParams);
		
		RelativeLayout.LayoutParams subTimeBtnParams = new RelativeLayout.LayoutParams(
				mSystemUtil.getCurrentWidth(85),
				mSystemUtil.getCurrentWidth(85));
		subTimeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		subTimeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		subTimeBtnParams.leftMargin = mSystemUtil.getCurrentWidth(50);
		
		RelativeLayout.LayoutParams addTimeBtnParams = new RelativeLayout.LayoutParams(
				mSystemUtil.getCurrentWidth(85),
				mSystemUtil.getCurrentWidth(85));
		addTimeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addTimeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addTimeBtnParams.rightMargin = mSystemUtil.getCurrentWidth(50);
		
		mTimeTx = contentView.findViewById(R.id.time_tx);
		mSubTimeBtn = (LongClickButton2) contentView
				.findViewById(R.id.sub_time_btn);
		mAddTimeBtn = (LongClickButton2) contentView
				.findViewById(R.id.add_time_btn);
		mSubTimeBtn.setLayoutParams(subTimeBtnParams);
		mAddTimeBtn.setLayoutParams(addTimeBtnParams);
		
		LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(
				mSystemUtil.getCurrentWidth(260),
				mSystemUtil.getCurrentHeight(130));
		imgViewParams.rightMargin = mSystemUtil.getCurrentWidth(20);
		imgViewParams.leftMargin = mSystemUtil.getCurrentWidth(20);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				mSystemUtil.getCurrentWidth(85),
				mSystemUtil.getCurrentWidth(85));
		mFrequencyTx = contentView.findViewById(R.id.frequency_tx);
		mAmplitudeTx = contentView.findViewById(R.id.amplitude_tx);
		mIndexImg = contentView.findViewById(R.id.index_img);
		mIndexTx = contentView.findViewById(R.id.index_tx);
		mSubBtn = contentView.findViewById(R.id.sub_btn);
		mAddBtn = contentView.findViewById(R.id.add_btn);

		mIndexImg.setLayoutParams(imgViewParams);
		mSubBtn.setLayoutParams(btnParams);
		mAddBtn.setLayoutParams(btnParams);

		mSubTimeBtn.setOnClickListener(this);
		mAddTimeBtn.setOnClickListener(this);
		mSubBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mTopTx.setOnClickListener(this);
		

		setIndex();
		sendBytesToSerialPortFromManual(0, mIndex,
				mFrequency, mAllTime);
	}
	/**
	 * Taps on the title text, reset after the fifth.
	 */
	private int count = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_time_btn:
			// Starting from 30 and moving by 15 keeps mAllTime on multiples of 15, so equality
			// with the bounds 15 and 540 is enough. Duration is locked while a session is running
			// or paused.
			if (mAllTime != 15 && !mIsStart) {
				mAllTime -= 15;
				sendBytesToSerialPortFromManual(
						0, mIndex, mFrequency,
						mAllTime);
				setTime();
			}
			break;
		case R.id.add_time_btn:
			if (mAllTime != 540 && !mIsStart) {
				mAllTime += 15;
				sendBytesToSerialPortFromManual(
						0, mIndex, mFrequency,
						mAllTime);
				setTime();
			}
			break;
		case R.id.sub_btn:
			if (mIndex <= 1)
				return;
			// Exact float equality holds because setIndex rounds mIndex to two decimals after
			// every step. Example: 4 goes down to 3 with frequency 40, not to 3.8.
			if (mIndex == 4) {
				mIndex -= 1;
				mFrequency = 40;
			} else {
				mIndex -= 0.2;
				mFrequency -= 1;
			}
			setIndex();
			break;
		case R.id.add_btn:
			if (mIndex >= 6)
				return;
			// Example: 3 goes up to 4 with frequency 30, not to 3.2.
			if (mIndex == 3) {
				mIndex += 1;
				mFrequency = 30;
			} else {
				mIndex += 0.2;
				mFrequency += 1;
			}
			setIndex();
			break;

		// go button
		case 103:
			boolean isGo = isGo();
			if (mIsStart && isGo) {
				continueStart();
				return;
			}
			if (mIsStart) {
				stop();
			} else {
				start();
			}
			break;
		// back button
		case 102:
			if (mIsStart) {
				onPauseMotion();
				return;
			} else {
				setRecordGFactorAndTime(0, mTotalTime);
				finish();
			}
			break;
		// title text: five taps open the system launcher
		case 108:
			count++;
			if(count == 5) {
				count = 0;
				// Tries the launcher2 component first; if starting it throws, the launcher3
				// component is tried instead.
				Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
	            
	            ComponentName cn = null;
	            try {
	            	cn = new ComponentName("com.android.launcher", "com.android.launcher2.Launcher");
		            intent.setComponent(cn);
		            startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					cn = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		            intent.setComponent(cn);
		            startActivity(intent);
				}
			}
			break;
		// choose mode button
		case 101:
			
			// On confirm: the countdown ends, the total ticks are recorded, a state-0 message with
			// time 0 is sent, and all activities finish behind Pro8Activity.
			mDialog = new ConuntDownDialog(this);
			mDialog.show();
			mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
				
				@Override
				public void onConfirm() {
					onFinishCountDownUtil();
					setRecordGFactorAndTime(0, mTotalTime);
					sendBytesToSerialPortFromManual(0,
							mIndex, mFrequency, 0);
					startActivity(new Intent(ManualMode3Activity.this, Pro8Activity.class));
					mApplicationContext.finishAllActivity();
				}
			});
			break;
		}
	}

	/**
	 * Records the index with time 0 once the countdown has begun.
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
	 * Resumes the paused countdown and sends the remaining mDownTime rather than the full
	 * mAllTime.
	 */
	private void continueStart() {
		mBackBtn.setBackgroundResource(R.drawable.back_pressed);
		setGoBtnBackgroundResource(true);

		if (mMotionCountDownUtil != null) {
			mMotionCountDownUtil.onResume();
		}
		sendBytesToSerialPortFromManual(2, mIndex,
				mFrequency, mDownTime);
	}

	/**
	 * Keeps mIsStart true and only flips the go label back to go, which isGo then reads as the
	 * paused state; the remaining time is still sent with state 0.
	 */
	private void onPauseMotion() {
		if (mMotionCountDownUtil != null) {
			mMotionCountDownUtil.onPause();
		}
		mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
		setGoBtnBackgroundResource(false);
		sendBytesToSerialPortFromManual(0, mIndex,
				mFrequency, mDownTime);
	}

	/**
	 * The go button's label doubles as the pause flag, so the label text must stay in step with
	 * setGoBtnBackgroundResource.
	 */
	private boolean isGo() {
		return getResources().getString(R.string.confirm_go).equals(
				mGoBtn.getText().toString());
	}

	private void setStartOrStop(boolean isStart) {
		setGoBtnBackgroundResource(isStart);
		if (isStart) {
			// A fresh MotionCountDownUtil is built for each start with the chosen duration; the
			// snapshot for the repeat button is taken only after the state-2 message is sent.
			mDownTime = mAllTime;
			mIsStart = true;
			setNumberOfSessions();
			mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));
			mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
			mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);

			mMotionCountDownUtil = new MotionCountDownUtil(
					ManualMode3Activity.this, mAllTime);
			mMotionCountDownUtil.onStart();

			sendBytesToSerialPortFromManual(2,
					mIndex, mFrequency, mDownTime);
			mRepeatAllTime = mAllTime;
			mRepeatIndex = mIndex;
			mRepeatFrequency = mFrequency;
		} else {
			// Stopping sends time 0, cancels the countdown and shows the chosen duration again in
			// place of the remaining time.
			sendBytesToSerialPortFromManual(0,
					mIndex, mFrequency, 0);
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
	 * Greys out the button that sits at its bound: minus at 15, plus at 540.
	 */
	private void setTime() {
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
	 * Example: 75 gives second 15 and minit 1, shown as "1:15"; 5 gives "0:05".
	 */
	private void setTimeTx(int time) {
		int second = time % 60;
		int minit = (time - second) / 60;
		String secondText = "";
		if (second < 10) {
			secondText = "0" + second;
		} else {
			secondText = String.valueOf(second);
		}
		if (minit > 0) {
			String timeText = minit + ":";
			mTimeTx.setText(timeText + secondText);
		} else {
			mTimeTx.setText("0:" + secondText);
		}
	}

	private void setIndex() {

		// The float is widened to double, and BigDecimal takes its exact binary value before
		// rounding half-up to two places. This removes drift from repeated 0.2 steps, so a value
		// landing just off 3 becomes exactly 3.0 and the equality checks in onClick and below
		// match.
		mIndex = new BigDecimal(mIndex).setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();

		setIndexTx(mIndex);
		// The drawable is picked by the whole part of the index, so 2.4 shows "mh2".
		int i = (int) mIndex;
		String icon_mh = "mh" + i;
		mIndexImg.setImageResource(getResources().getIdentifier(
				icon_mh, "drawable", getPackageName()));
		

		if (mIndex == 1) {
			mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
			mAddBtn.setBackgroundResource(R.drawable.add_pressed);
		} else if (mIndex == 6) {
			mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
			mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
		} else {
			mAddBtn.setBackgroundResource(R.drawable.add_pressed);
			mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
		}

		mFrequencyTx.setText(String.valueOf(mFrequency));

		if (mIndex < 4) {
			mAmplitudeTx.setText(R.string.amplitude_low);
		} else {
			mAmplitudeTx.setText(R.string.amplitude_high);
		}
		// Index changes made during a running, unpaused session take effect right away; when
		// paused they are sent on resume.
		if (mIsStart) {
			if (!isGo()) {
				sendBytesToSerialPortFromManual(
						2, mIndex, mFrequency,
						mDownTime);
				setRecordGFactorAndTime(mIndex, 0);
			}
		}
		

	}

	private void setIndexTx(float index) {
		String indexText = String.valueOf(index);
		String[] parts = indexText.split("\\.");
		// String.valueOf on a float always contains a dot, so parts[1] exists. 3.0 shows as "3"; 2.4
		// gets a big "2" and a small ".4". The 0..1 and 1..3 spans expect one leading digit, which
		// holds for 1 to 6.
		if ("0".equals(parts[1])) {
			mIndexTx.setText(String.valueOf((int) index));
		} else {
			Spannable textSpan = new SpannableString(indexText);
			textSpan.setSpan(new TextAppearanceSpan(this,
					R.style.g_factor_big), 0, 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			textSpan.setSpan(new TextAppearanceSpan(this,
					R.style.g_factor_small), 1, 3,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mIndexTx.setText(textSpan);

		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
	public void onMotionCountTimerUtil(String second) {
		// mDownTime is parsed from the posted text; reaching 0 stops the session, which sends
		// state 0 with time 0 and cancels the countdown.
		mTotalTime++;
		mDownTime = Integer.valueOf(second);
		setTimeTx(mDownTime);
		if (mDownTime != 0) {
			sendBytesToSerialPortFromManual(2,
					mIndex, mFrequency, mDownTime);
		} else {
			setStartOrStop(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends any countdown and clears the application-wide sending flag.
		onFinishCountDownUtil();
		mApplicationContext.mIsStartSend = false;
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "OnPause_Motion_ToLock_Tag")
	public void onPauseMotionToLock(boolean flag) {
		if (flag) {
			onPauseMotion();
		}
	}

	/**
	 * State changes are posted with runOnUiThread, so they run on the UI thread like onClick and
	 * the bus handlers.
	 */
	@Override
	protected void getSmallPanelReceived(int button) {
		super.getSmallPanelReceived(button);
		switch (button) {
		// stop a running session
		case 0:
			// Stops a paused session as well as a running one.
			if (mIsStart) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						stop();
					}
				});
			}
			break;

		// start or continue
		case 1:
			final boolean isGo = isGo();
			// isGo is read here and again in the posted task, since an earlier panel event may
			// have changed the label by then. A running, unpaused session ignores this button.
			if (mIsStart && isGo || !mIsStart) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mIsStart && isGo()) {
							continueStart();
							return;
						}
						if (!mIsStart) {
							start();
						}
					}

				});
			}
			break;

		// repeat the last session's settings
		case 2:
			// Only acts while stopped with the label reading go. setTime and setIndex refresh the
			// display before start sends the restored values.
			if (!mIsStart && isGo()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// An earlier key may have started a session by now.
						if (mIsStart) {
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
