/*
 * Edits a whole number of minutes for one of three preference keys, chosen by the Password_Type
 * extra. Type 0 uses password_time with default 20, type 1 uses protrac_time with default 20, and
 * type 2 uses time_out_feature_time with default 4. The minus and plus buttons change mMinute in
 * memory and refresh the text. The chosen key is written only when the confirm dialog from id 103
 * is accepted, after which the screen closes.
 */
package com.torrilin.pro8.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.SharePreferenceUtil;

public class PasswordTimeSetActivity extends BaseActivity {
	private TextView mTimeTx;
	private Button mSubBtn;
	/**
	 * Lower bound 1 is kept by the minus button; plus has no upper bound here.
	 */
	private long  mMinute = 1;
	private ConfirmDialog mDialog;
    private int mType;
	@Override
	protected void initView() {
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // A missing extra defaults to 0, the password time.
        mType = getIntent().getIntExtra("Password_Type", 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(700), mSystemUtil.getCurrentWidth(350));
		params.topMargin = mSystemUtil.getCurrentHeight(20);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		View view = LayoutInflater.from(this).inflate(R.layout.activity_password_timeset, mContentLayout, false);
		mContentLayout.addView(view, params);
		TextView titleTx = view.findViewById(R.id.title_tx);
		mTimeTx = view.findViewById(R.id.time_tx);
		mSubBtn = view.findViewById(R.id.sub_btn);
        // Any other type sets no title and leaves mMinute at 1; confirming then saves nothing and
        // only closes the screen.
        switch (mType) {
            case 0:
                mMinute = SharePreferenceUtil.getLong(this, "password_time", 20);
                mTopTx.setText(R.string.password_set_time);
                titleTx.setText(R.string.password_set_time);
                break;
            case 1:
                mMinute = SharePreferenceUtil.getLong(this, "protrac_time", 20);
                mTopTx.setText(R.string.protrac_time_set);
                titleTx.setText(R.string.protrac_time_set);
                break;
            case 2:
                mMinute = SharePreferenceUtil.getLong(this, "time_out_feature_time", 4);
                mTopTx.setText(R.string.app_time_out_feature);
                titleTx.setText(R.string.time);
                break;
        }
		setTimeTx();
		mSubBtn.setOnClickListener(this);
		view.findViewById(R.id.add_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sub_btn:
			if(mMinute == 1) return;
			mMinute -= 1;
			setTimeTx();
			break;
		case R.id.add_btn:
			mMinute += 1;
			setTimeTx();
			break;
		case 103:
			mDialog = new ConfirmDialog(this);
			// The same success text is shown for all three types.
			mDialog.setContentTx(getResources().getString(R.string.password_set_time_success));
			mDialog.show();
			mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
				@Override
				public void onConfirm() {
                    switch (mType) {
                        case 0:
                            SharePreferenceUtil.putLong(PasswordTimeSetActivity.this, "password_time", mMinute);
                            break;
                        case 1:
                            SharePreferenceUtil.putLong(PasswordTimeSetActivity.this, "protrac_time", mMinute);
                            break;
                        case 2:
                            SharePreferenceUtil.putLong(PasswordTimeSetActivity.this, "time_out_feature_time", mMinute);
                            break;
                    }
					finish();
				}
			});
			break;
		}
	}

	/**
	 * Greys the minus button at 1; e.g. pressing minus at 2 shows 1 and disables it.
	 */
	private void setTimeTx() {
		mTimeTx.setText(String.valueOf(mMinute));
		if(mMinute == 1) {
			mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
		} else {
			mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
		}
	}
}
