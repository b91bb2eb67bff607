/*
 * Shows a screen for switching the sound cue on or off and for opening the volume screen. initView
 * adds the inflated content to the base layout, loads the stored Constants.ENABLE_CUE flag into
 * mOnOff and shows it as on or off. Taps on the switch only flip the in-memory flag. The value is
 * written to preferences only when a click with id 103 opens a ConfirmDialog and the user
 * confirms, which also closes the screen.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.SharePreferenceUtil;

public class SoundSetActivity extends BaseActivity {

    private TextView mSoundOnOffTx;
    /**
     * Unsaved copy of the setting; leaving without confirming discards any toggles.
     */
    private boolean mOnOff = false;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        String machineSet = getResources().getString(R.string.machine_set);
        String mSoundStr = getResources().getString(R.string.sound_switch_and_select);
        mTopTx.setText(machineSet + ">" + mSoundStr);
        mTitleTx.setText(mSoundStr);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(700), LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin = mSystemUtil.getCurrentHeight(20);
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Inflated with attachToRoot false, so the explicit params above apply when it is added:
        // 700 width units wide and centred horizontally.
        View mContentView = LayoutInflater.from(this).inflate(R.layout.activity_sound_set, mContentLayout, false);
        mContentLayout.addView(mContentView, mLayoutParams);
        mSoundOnOffTx = mContentView.findViewById(R.id.sound_onoff_tx);
        mOnOff = SharePreferenceUtil.getBoolean2(this, Constants.ENABLE_CUE);
        setSoundOnOffTx();
        mContentView.findViewById(R.id.sound_onoff_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.volume_select_layout).setOnClickListener(this);

    }

    /**
     * Sets the label from R.string.on or R.string.off and returns the current flag.
     */
    private boolean setSoundOnOffTx() {
        if (mOnOff) {
            mSoundOnOffTx.setText(R.string.on);
        } else {
            mSoundOnOffTx.setText(R.string.off);
        }
        return mOnOff;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; ids not matched below do nothing more here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sound_onoff_layout:
                mOnOff = !mOnOff;
                setSoundOnOffTx();

                break;
            case R.id.volume_select_layout:
                mIntent = new Intent(this, VolumeSetActivity.class);
                startActivity(mIntent);
                break;
            // id 103: asks for confirmation before saving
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

    private void submit() {
        // Saves the flag under the same key initView read, then closes the screen.
        SharePreferenceUtil.putBoolean(this, Constants.ENABLE_CUE, mOnOff);
        finish();
    }
}
