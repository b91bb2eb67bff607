/*
 * Shows the password lock on/off setting read from the password_on_off preference. It links to the
 * login screen with Type 4 and to the lock-time screen with Password_Type 0. Tapping the on/off
 * row only flips the field and its label; nothing is stored until id 103 is pressed and its
 * confirm dialog accepted. Saving writes the flag, then starts or cancels the lock countdown and
 * closes the screen.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.R;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.SharePreferenceUtil;

public class PasswordProtectActivity extends BaseActivity {
	private TextView mPasswordOnOffTx;
	private ConfirmDialog mConfirmDialog;
	private boolean mOnOff = false;

	@Override
	protected void initView() {
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		String machineSet = getResources().getString(R.string.machine_set);
		String passWorkSwitch = getResources().getString(R.string.password_switch_and_select);
		mTopTx.setText(machineSet + ">" +  passWorkSwitch );
		mTitleTx.setText(passWorkSwitch);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(700), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = mSystemUtil.getCurrentHeight(20);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		View view = LayoutInflater.from(this).inflate(R.layout.activity_password_protect, mContentLayout, false);
		mContentLayout.addView(view, params);
		mPasswordOnOffTx = view.findViewById(R.id.password_onoff_tx);
		mOnOff = SharePreferenceUtil.getBoolean(this, "password_on_off");
		setPasswordOnOffTx();
		view.findViewById(R.id.password_onoff_layout).setOnClickListener(this);
		view.findViewById(R.id.password_select_layout).setOnClickListener(this);
		view.findViewById(R.id.password_time_layout).setOnClickListener(this);
	}

	/**
	 * Shows on or off to match mOnOff and returns it; the callers here ignore the returned value.
	 */
	private boolean setPasswordOnOffTx() {
		if(mOnOff) {
			mPasswordOnOffTx.setText(R.string.on);
		}else {
			mPasswordOnOffTx.setText(R.string.off);
		}
		return mOnOff;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.password_onoff_layout:
			mOnOff = !mOnOff;
			setPasswordOnOffTx();
			break;
		case R.id.password_select_layout:
			mIntent = new Intent(this, LoginActivity.class);
			mIntent.putExtra("Type", 4);
			startActivity(mIntent);
			break;
		case R.id.password_time_layout:
			mIntent = new Intent(this, PasswordTimeSetActivity.class);
			mIntent.putExtra("Password_Type", 0);
			startActivity(mIntent);
			break;
		case 103:
			mConfirmDialog = new ConfirmDialog(this);
			mConfirmDialog.show();
			mConfirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
				@Override
				public void onConfirm() {
					submit();
				}
			});
			break;
		}
	}

	/**
	 * 保存数据
	 */
	private void submit() {
		SharePreferenceUtil.putBoolean(this,"password_on_off", mOnOff);
		// When the flag is on, the countdown restarts with the stored password_time minutes,
		// default 20. It is cancelled only when protrac_on_off is off too; with protrac on, the
		// running countdown is left alone.
		boolean protracOnOff = SharePreferenceUtil.getBoolean(this,"protrac_on_off");
		if(mOnOff) {
			long minute =  SharePreferenceUtil.getLong(this, "password_time", 20);
			Pro7Application.countTimerToLockActivity(minute);
		} else if (!mOnOff && !protracOnOff) {
			Pro7Application.cancelCountTimerToLockActivity();
		}
		finish();
	}
}
