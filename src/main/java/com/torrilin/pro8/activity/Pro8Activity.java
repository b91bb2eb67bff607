/*
 * Home screen that, on creation, starts UdpService twice (once with a "udp" bundle holding
 * udp_flag 2, once with no extras), may open the disclaimer and lock screens, and then builds its
 * buttons in code. ButterKnife binds the four layout fields before initView runs, because initView
 * adds the map, manual and power buttons to mMainLayout and the inflated quick/pro8 pair to
 * mBtnLayout. A single onClick maps each button's id to the screen it starts. The power button
 * instead shows mBlackLayout and queues message 1 on mHandler, and onResume hides that black
 * layout again.
 */
package com.torrilin.pro8.activity;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.service.UdpService;
import com.torrilin.pro8.util.BatteryListener;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Home screen. The map, manual and power buttons are built in code with ids 1007, MANUAL_BTN and
 * POWER_BTN, which onClick matches alongside the quick_btn and pro8_btn resource ids.
 */
public class Pro8Activity extends MainBaseActivity implements View.OnClickListener {

    /**
     * Id given to the power button. It must not equal 1007, MANUAL_BTN or any view id in this layout, or
     * onClick would take the wrong branch.
     */
    protected final int POWER_BTN = 3030;

    /**
     * Created at the end of initView, before any button can be clicked; it receives the delayed
     * message the power button queues and is emptied in onDestroy.
     */
    private Handler mHandler;

    // Bound by Pro8Activity_ViewBinding
    RelativeLayout mMainLayout;
    LinearLayout mBtnLayout;
    RelativeLayout mBlackLayout;
    LinearLayout mPro8DescLayout;

    RelativeLayout mQuickBtn;
    Button mPro8Btn;

    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mAdmin;

    private BatteryListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenCountDown = false;
        setContentView(R.layout.activity_prepare_recover);
        // Must run before initView, which dereferences mMainLayout, mBtnLayout and
        // mPro8DescLayout; without the bind those fields are null.
        ButterKnife.bind(this);
        // Index 2 reaches UdpService as udp_flag inside the "udp" bundle; the plain startService
        // call below then sends a second start request with no extras.
        openANTTask(2);
        isFirst();
        startService(new Intent(this, UdpService.class));
        startLockActivity();
        initView();
    }

    private void startLockActivity() {
        // The lock screen opens only when the static application flag is set and at least one of
        // the two stored switches is true; either switch alone is enough.
        if (!Pro7Application.sIsStartLockActivity) {
            return;
        }
        boolean passwordOnOff = SharePreferenceUtil.getBoolean(this, "password_on_off");
        boolean protracOnOff = SharePreferenceUtil.getBoolean(this, "protrac_on_off");
        if (passwordOnOff || protracOnOff) {
            Intent intent = new Intent(this, LockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void isFirst() {
        // The disclaimer opens, marked with First_Start, whenever the stored AGAIN_LOGIN flag
        // reads false; this method only reads the flag and never stores it.
        boolean isFirst = SharePreferenceUtil.getBoolean(this, Constants.AGAIN_LOGIN);
        if (!isFirst) {
            mIntent = new Intent(this, DisclaimerActivity.class);
            mIntent.putExtra("First_Start", true);
            startActivity(mIntent);
        }
    }

    private void initView() {
        // One scaled width serves as both width and height, so the map and manual buttons are
        // squares of the same size.
        int btnWidth = mSystemUtil.getCurrentWidth(108);

        Button mapBtn = new Button(this);
        mapBtn.setId(1007);
        mapBtn.setBackgroundResource(R.drawable.btn_map2_pressed);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The map button sits bottom-left, with side margins scaled by width and its bottom margin
        // scaled by height.
        params.setMargins(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), mSystemUtil.getCurrentHeight(16));
        mMainLayout.addView(mapBtn, params);
        mapBtn.setOnClickListener(this);
        mPro8DescLayout.setVisibility(View.GONE);

        Button manualBtn = new Button(this);
        manualBtn.getPaint().setTextSize(mSystemUtil.createTextSize(16));
        manualBtn.setTextColor(getResources().getColor(R.color.color_303030));
        manualBtn.setText(getString(R.string.manual));
        manualBtn.setId(MANUAL_BTN);
        manualBtn.setBackgroundResource(R.drawable.btn_gray2_pressed);
        RelativeLayout.LayoutParams manual_params = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        manual_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        manual_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The manual button sits bottom-right; unlike the map button, its top and bottom margins
        // are scaled by width, not height.
        manual_params.setMargins(mSystemUtil.getCurrentWidth(27), (mSystemUtil.getCurrentWidth(16)), (mSystemUtil.getCurrentWidth(27)),
                (mSystemUtil.getCurrentWidth(16)));
        mMainLayout.addView(manualBtn, manual_params);

        // Inflated against mBtnLayout so its root gets LinearLayout params, but not attached; it
        // is added at the end of this block, once both inner buttons are sized.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pp8_contain, mBtnLayout, false);
        mQuickBtn = view.findViewById(R.id.quick_btn);
        mPro8Btn = view.findViewById(R.id.pro8_btn);
        // One 190-unit square params object is shared by the quick and pro8 buttons.
        LinearLayout.LayoutParams pp8_params = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(190),
                mSystemUtil.getCurrentWidth(190));
        mQuickBtn.setLayoutParams(pp8_params);
        mPro8Btn.setLayoutParams(pp8_params);

        manualBtn.setOnClickListener(this);
        mQuickBtn.setOnClickListener(this);
        mPro8Btn.setOnClickListener(this);
        mBtnLayout.addView(view);

        Button powerBtn = new Button(this);
        powerBtn.setId(POWER_BTN);
        powerBtn.setBackgroundResource(R.drawable.btn_power_pressed);
        RelativeLayout.LayoutParams params_power = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(64),
                mSystemUtil.getCurrentWidth(64));
        params_power.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_power.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_power.setMargins(0, 0, 0, mSystemUtil.getCurrentHeight(35));
        mMainLayout.addView(powerBtn, params_power);
        powerBtn.setOnClickListener(this);
        // The power button is wired to onClick but starts hidden, so its branch only runs after
        // something makes the button visible.
        powerBtn.setVisibility(View.GONE);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                }
            }
        };
    }

    private void ActiveMNG() {
        // Asks the system to prompt the user to enable mAdmin as a device administrator, showing
        // the given explanation; the outcome comes back through onActivityResult with request code
        // 0.
        Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdmin);
        i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "--Please click to activate the lock screen--");
        startActivityForResult(i, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the black overlay that the power button shows, so returning to this screen shows
        // the normal layout.
        mBlackLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids 1007, MANUAL_BTN and POWER_BTN are set in initView; quick_btn and pro8_btn come from
        // the inflated layout_pp8_contain. Each navigation branch stores its intent in the shared
        // mIntent before starting it.
        switch (v.getId()) {
            case 1007:
                mIntent = new Intent(this, SelectCountryActivity.class);
                startActivity(mIntent);
                break;
            case R.id.quick_btn:
                mIntent = new Intent(this, QuickStartActivity.class);
                startActivity(mIntent);
                break;
            case R.id.pro8_btn:
                mIntent = new Intent(this, PrepareRecoverActivity.class);
                startActivity(mIntent);
                break;
            case MANUAL_BTN:
                mIntent = new Intent(this, ManualMode2Activity.class);
                startActivity(mIntent);
                break;
            case POWER_BTN:
                // Shows the black overlay at once, then posts message 1 to mHandler 150 ms later;
                // the case has no break, but it is the last one in the switch.
                mBlackLayout.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 150);
        }

    }

    private void openWindow() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
        // SCREEN_DIM_WAKE_LOCK keeps it on at least dimmed; the lock is held in a local variable
        // with no timeout.
        PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tag");
        mWakelock.acquire();

        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("Tag");
        // Disables the keyguard for this keyguard lock, so the lock screen does not cover the
        // activity.
        mKeyguardLock.disableKeyguard();
    }

    /**
     * 获取当前充电电流大小
     */
    private int getCurrentChargingCurrent() {
        BufferedReader rd = null;
        int current = 0;
        try {
            // Reads only the first line of the sysfs battery file and parses it as a decimal int.
            // A missing file, a read error or an empty file leaves the result at 0, while a
            // non-integer line throws NumberFormatException, which none of these catches handle.
            rd = new BufferedReader(new FileReader("/sys/class/power_supply/battery/BatteryAverageCurrent"));
            String str = rd.readLine();
            if (str != null) {
                current = Integer.parseInt(str);
            }
            // Closing here and again in finally does no harm, because closing an already closed
            // BufferedReader does nothing.
            rd.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("--ee--", "" + current);
        return current;
    }

    private boolean isScreen() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // True while PowerManager reports the screen as on.
        return pm.isScreenOn();
    }

    public void openANTTask(int index) {
        // Reuses the inherited mIntent; udp_flag is nested in a Bundle under the "udp" extra
        // rather than put on the intent directly, so the service has to read it from that bundle.
        mIntent = new Intent(this, UdpService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("udp_flag", index);
        mIntent.putExtra("udp", bundle);
        startService(mIntent);
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            listener.unregister();
        }
        if (mHandler != null) {
            // A null token removes every pending message and callback, including the delayed
            // message the power button queues, so none of them arrives after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
