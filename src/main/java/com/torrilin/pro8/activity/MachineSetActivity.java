/*
 * A system-settings menu in which each button opens another screen. Select router reuses
 * LoginActivity in type 6, and the ProTrac and time-out buttons open ProTracOnOffActivity with
 * Type 0 and 1. Each time the screen returns to the front, onResume sends the same serial command
 * as the main screen. Five clicks on id 108 set Constants.IS_OLD and open ManualAgingActivity,
 * while id 109 turns both tip flags back on.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.SharePreferenceUtil;

/**
 * ================================================
 * 类名简述：机器设置界面
 * ================================================
 */
public class MachineSetActivity extends BaseActivity {

    private Intent mIntent;
    /**
     * Counts clicks on id 108 during this activity's life; it resets only when it reaches five, so
     * other clicks in between do not reset it.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.machine_set);
        mTitleTx.setText(R.string.system_setup);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_machine_set, mContentLayout, false);
        // Added without layout params, so the inflated view uses the defaults of mContentLayout.
        mContentLayout.addView(view);
        view.findViewById(R.id.disclaimer_btn).setOnClickListener(this);
        view.findViewById(R.id.select_router_btn).setOnClickListener(this);
        view.findViewById(R.id.language_country_btn).setOnClickListener(this);
        view.findViewById(R.id.device_init_btn).setOnClickListener(this);
        view.findViewById(R.id.network_setup_btn).setOnClickListener(this);
        view.findViewById(R.id.password_protection_btn).setOnClickListener(this);
        view.findViewById(R.id.protrac_btn).setOnClickListener(this);
        view.findViewById(R.id.time_out_feature_btn).setOnClickListener(this);
        view.findViewById(R.id.prompt_sound_btn).setOnClickListener(this);
        // Both header views use this activity as their listener, so their clicks reach the 108 and
        // 109 cases in onClick.
        mTopTx.setOnClickListener(this);
        mWelcomeTx.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the return from each settings screen opened here.
        sendBytesToSerialPortFromManual(0x00, 1.0, 30.0f, 0x00);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.time_out_feature_btn:
                mIntent = new Intent(this, ProTracOnOffActivity.class);
                // Type 1 is the time-out setting, while the ProTrac button below opens the same
                // activity with Type 0.
                mIntent.putExtra("Type", 0x01);
                startActivity(mIntent);
                break;
            case R.id.prompt_sound_btn:
                mIntent = new Intent(this, SoundSetActivity.class);
                startActivity(mIntent);
                break;
            case R.id.network_setup_btn:
                mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(mIntent);
                break;
            case R.id.language_country_btn:
                mIntent = new Intent(this, LanguageCountryActivity.class);
                startActivity(mIntent);
                break;
            case R.id.password_protection_btn:
                mIntent = new Intent(this, PasswordProtectActivity.class);
                startActivity(mIntent);
                break;
            case R.id.select_router_btn:
                mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("Type", 0x06);
                startActivity(mIntent);
                break;
            case R.id.device_init_btn:
                mIntent = new Intent(this, UDPManualActivity.class);
                startActivity(mIntent);
                break;
            case R.id.disclaimer_btn:
                mIntent = new Intent(this, DisclaimerActivity.class);
                startActivity(mIntent);
                break;
            case R.id.protrac_btn:
                mIntent = new Intent(this, ProTracOnOffActivity.class);
                mIntent.putExtra("Type", 0x00);
                startActivity(mIntent);
                break;
            case 108:
                // 连续点击标题5次进入老化界面
                count++;
                // For example, the fifth click resets the count to 0, sets IS_OLD and opens the
                // aging screen; the tenth click opens it again.
                if (count == 0x05) {
                    count = 0;
                    Constants.IS_OLD = true;
                    mIntent = new Intent(this, ManualAgingActivity.class);
                    startActivity(mIntent);
                }
                break;
            case 109:
                // Setting both flags to true switches the manual and program tips back on.
                SharePreferenceUtil.putBoolean(this, Constants.TIPS_MANUAL, true);
                SharePreferenceUtil.putBoolean(this, Constants.TIPS_PROGRAM, true);
                break;
        }
    }
}
