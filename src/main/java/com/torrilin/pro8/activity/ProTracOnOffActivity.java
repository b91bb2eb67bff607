/*
 * Settings screen for one on/off switch, chosen by the "Type" extra: 1 edits the app time-out
 * switch, and any other value the ProTrac switch. initView loads the stored value into mOnOff and
 * its label. Tapping the switch row only flips mOnOff, and nothing is saved until the view with id
 * 103 is clicked and the confirm dialog is accepted. submit then stores the value, starts or stops
 * the matching timer and closes the screen. The time row opens PasswordTimeSetActivity for the
 * same setting.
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

public class ProTracOnOffActivity extends BaseActivity {

    private TextView mOnOffTx;
    private int mType;//0:ProTrac开关，1：APP超时开关
    /**
     * Working copy of the switch; it can differ from the stored preference until submit writes it.
     */
    private boolean mOnOff = false;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        String machineTitle = getResources().getString(R.string.machine_set);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(700), mSystemUtil.getCurrentWidth(350));
        params.topMargin = mSystemUtil.getCurrentHeight(20);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_protrac_onoff, mContentLayout, false);
        mContentLayout.addView(view, params);

        TextView titleTx = view.findViewById(R.id.title_tx);
        TextView title01Tx = view.findViewById(R.id.title01);
        TextView title02Tx = view.findViewById(R.id.title02);
        mOnOffTx = view.findViewById(R.id.onoff_tx);

        // A missing extra gives 0, so the ProTrac variant is the default.
        mType = getIntent().getIntExtra("Type", 0);

        String title;

        if (mType == 1) {
            title = getResources().getString(R.string.app_time_out_feature);
            titleTx.setText(title);
            title01Tx.setText(R.string.app_time_out_feature_switch);
            title02Tx.setText(R.string.time);
            mOnOff = SharePreferenceUtil.getBoolean(this, "time_out_feature_on_off");
        } else {
            title = getResources().getString(R.string.protrac_protection);
            titleTx.setText(R.string.protrac_switch_and_select);
            title01Tx.setText(R.string.protrac_switch);
            title02Tx.setText(R.string.protrac_time);
            mOnOff = SharePreferenceUtil.getBoolean(this, "protrac_on_off");
        }

        mTitleTx.setText(title);

        // Breadcrumb in the top bar: the machine settings title, ">", then this screen's title.
        mTopTx.setText(machineTitle + ">" + title);

        setProtracOnOffTx();

        view.findViewById(R.id.onoff_layout).setOnClickListener(this);
        view.findViewById(R.id.protrac_time_layout).setOnClickListener(this);

    }

    /**
     * Syncs the on/off label with mOnOff; it must be called after every change to mOnOff, or the
     * label shows the old state.
     */
    private boolean setProtracOnOffTx() {
        if (mOnOff) {
            mOnOffTx.setText(R.string.on);
        } else {
            mOnOffTx.setText(R.string.off);
        }
        return mOnOff;
    }

    @Override
    public void onClick(View v) {
        // super handles the base class's own clicks first; the switch below only acts on the ids
        // it lists.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.onoff_layout:
                mOnOff = !mOnOff;
                setProtracOnOffTx();
                break;
            case R.id.protrac_time_layout:
                mIntent = new Intent(this, PasswordTimeSetActivity.class);
                if (mType == 1) {
                    // Password_Type 2 selects the time-out setting and 1 the ProTrac setting in
                    // the time screen.
                    mIntent.putExtra("Password_Type", 2);
                } else {
                    mIntent.putExtra("Password_Type", 1);
                }
                startActivity(mIntent);
                break;
            // Id 103 is not set in this class; clicking it asks for confirmation, and only
            // onConfirm reaches submit, so dismissing the dialog leaves the stored value
            // unchanged.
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
        if (mType == 1) {
            SharePreferenceUtil.putBoolean(this, "time_out_feature_on_off", mOnOff);
            // Turning the time-out feature off ends any running countdown via onFinish and drops
            // the reference, so that countdown is not used again.
            if (!mOnOff && mCountDownUtil != null) {
                mCountDownUtil.onFinish();
                mCountDownUtil = null;
            }
        } else {
            SharePreferenceUtil.putBoolean(this, "protrac_on_off", mOnOff);
            boolean passwordOnOff = SharePreferenceUtil.getBoolean(this, "password_on_off");
            if (mOnOff) {
                // Turning ProTrac on starts the application's lock timer with the stored
                // protrac_time, or 20 if none is stored.
                long time = SharePreferenceUtil.getLong(this, "protrac_time", 20L);
                Pro7Application.countTimerToLockActivity(time);
            } else if (!mOnOff && !passwordOnOff) {
                Pro7Application.cancelCountTimerToLockActivity();
            }
        }
        // Both branches close the screen after saving.
        finish();
    }

}
