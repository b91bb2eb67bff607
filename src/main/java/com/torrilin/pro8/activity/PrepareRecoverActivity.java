/*
 * Shows the home screen that leads to the prepare, recover and program choices, plus map, logo and
 * back buttons that are built in code rather than in the layout. onCreate binds the layout views,
 * may open the disclaimer and lock screens, starts the UDP service and then builds the buttons.
 * The three bound layouts must be filled before initView runs, because it adds children to them.
 * Every button reports to the single onClick switch, which starts the matching screen or finishes
 * this one. On destroy, pending handler messages are dropped.
 */
package com.torrilin.pro8.activity;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
 * PrepareRecover
 */
public class PrepareRecoverActivity extends MainBaseActivity implements View.OnClickListener {

    /**
     * Filled in by the generated binding, not by this class; mMainLayout hosts the code-built
     * corner buttons and mBtnLayout receives the inflated three-button row.
     */
    RelativeLayout mMainLayout;
    LinearLayout mBtnLayout;
    RelativeLayout mBlackLayout;
    LinearLayout mPro8DescLayout;
    /**
     * Looked up from the inflated row in initView rather than bound, so they stay null until
     * initView has run.
     */
    Button mRecoverBtn;
    Button mPefpareBtn;
    Button mPro7Btn;

    /**
     * Click id matched in onClick that shows the black overlay and queues message 1 on mHandler.
     */
    protected final int POWER_BTN = 3030;

    private Handler mHandler;

    //设备管理器
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls below keep a fixed order: the layout is set before ButterKnife.bind, because
        // the binding searches the window's decor view and throws if a required view is missing,
        // and initView comes last, because it adds children to the bound mMainLayout and
        // mBtnLayout.
        mOpenCountDown = false;
        //设置布局内容
        setContentView(R.layout.activity_prepare_recover);
        //绑定黄油刀控件
        ButterKnife.bind(this);
        //检查是否第一次进入演示播放界面
        isFirst();
        //启动UDP服务
        startService(new Intent(this, UdpService.class));
        //启动密码和保护跑锁
        startLockActivity();
        //初始化视图
        initView();
    }

    /**
     * 启动密码或protrac监管锁
     */
    private void startLockActivity() {

        // Returns at once while the application-wide flag is false, so neither preference is read
        // in that case.
        if (!Pro7Application.sIsStartLockActivity) return;

        boolean isNeedPassWord = SharePreferenceUtil
                .getBoolean(this, "password_on_off");

        boolean isNeedProtrac = SharePreferenceUtil
                .getBoolean(this, "protrac_on_off");

        // Either switch being on is enough, and LockActivity is started only once even when both
        // are on.
        if (isNeedPassWord || isNeedProtrac) {
            Intent intent = new Intent(this, LockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * 是否第一次进入演示播放界面
     */
    private void isFirst() {
        // Only a false stored AGAIN_LOGIN value opens the disclaimer, marked with First_Start =
        // true; this method never writes the flag, so the disclaimer opens on each create for as
        // long as the stored value stays false.
        boolean isFirstLogin = SharePreferenceUtil.getBoolean(this, Constants.AGAIN_LOGIN);
        //是否开机第一次触摸
        if (!isFirstLogin) {
            //创建启动界面意图对象
            mIntent = new Intent(this, DisclaimerActivity.class);
            mIntent.putExtra("First_Start", true);
            startActivity(mIntent);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //按钮宽高
        int w = mSystemUtil.getCurrentWidth(108);

        // All three corner buttons use the same side length w for width and height, so they are
        // square, and their ids 1007, 1006 and 2020 are set by hand to the values onClick matches.
        // The map button sits bottom-left with left, right and bottom margins.
        Button mapBtn = new Button(this);
        mapBtn.setId(1007);
        mapBtn.setBackgroundResource(R.drawable.btn_map2_pressed);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, w);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), mSystemUtil.getCurrentHeight(16));
        mMainLayout.addView(mapBtn, layoutParams);
        mapBtn.setOnClickListener(this);

        // Anchored only to the right edge, so it rests at the top, and its top margin spaces it
        // from that edge, unlike the bottom-anchored buttons that take a bottom margin.
        Button logoBtn = new Button(this);
        logoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(25));
        logoBtn.setId(1006);
        logoBtn.setBackgroundResource(R.drawable.btn_logo8_pressed);
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(w, w);
        pp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pp.setMargins(mSystemUtil.getCurrentWidth(27), mSystemUtil.getCurrentHeight(16), mSystemUtil.getCurrentWidth(27), 0);
        mMainLayout.addView(logoBtn, pp);


        // Back button in the bottom-right corner; a click on it finishes this activity.
        Button hAuxiliaryBtn = new Button(this);
        hAuxiliaryBtn.setId(2020);
        hAuxiliaryBtn.setBackgroundResource(R.drawable.back_pressed);
        RelativeLayout.LayoutParams aux = new RelativeLayout.LayoutParams(w, w);
        aux.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        aux.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        aux.setMargins(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), mSystemUtil.getCurrentHeight(16));
        mMainLayout.addView(hAuxiliaryBtn, aux);

        // Inflated against mBtnLayout with attachToRoot false, so the row's root gets layout
        // params from that parent, and then added explicitly further down.
        View viewRoot = LayoutInflater.from(this).inflate(R.layout.layout_pp_contain, mBtnLayout, false);

        mPefpareBtn = viewRoot.findViewById(R.id.pefpare_btn);
        mRecoverBtn = viewRoot.findViewById(R.id.recover_btn);
        mPro7Btn = viewRoot.findViewById(R.id.pro7_btn);

        // One params object, 190 by 190 from the same width measure so the buttons are square, is
        // shared by all three row buttons; they are found in the row before the row is added to
        // mBtnLayout.
        LinearLayout.LayoutParams layoutParam =
                new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(190), mSystemUtil.getCurrentWidth(190));

        mPefpareBtn.setLayoutParams(layoutParam);
        mRecoverBtn.setLayoutParams(layoutParam);
        mPro7Btn.setLayoutParams(layoutParam);
        mBtnLayout.addView(viewRoot);


        // Listeners are attached once every button exists, the map button's earlier; all go to
        // onClick, which tells them apart by view id.
        logoBtn.setOnClickListener(this);
        hAuxiliaryBtn.setOnClickListener(this);
        mPefpareBtn.setOnClickListener(this);
        mRecoverBtn.setOnClickListener(this);
        mPro7Btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the black overlay whenever the screen comes back to the front, so an overlay shown
        // by the POWER_BTN click does not remain after returning from another screen.
        mBlackLayout.setVisibility(View.GONE);
    }


    /**
     * 监听事件点击方法
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        //获取当前点击按钮ID
        int id = view.getId();
        // The three row buttons are matched by their layout ids and the corner buttons by the
        // hand-set numbers from initView; a view id that matches no case is ignored.
        switch (id) {
            case R.id.pefpare_btn:
                //创建启动意图对象
                mIntent = new Intent(this, PrepareSelectActivity.class);
                startActivity(mIntent);
                break;
            case R.id.recover_btn:
                //创建启动意图对象
                mIntent = new Intent(this, RecoverSelectActivity.class);
                startActivity(mIntent);
                break;
            case R.id.pro7_btn:
                //创建Pro7启动意图对象
                mIntent = new Intent(this, ProgramSelectActivity.class);
                mIntent.putExtra("Data_Type", 8);
                startActivity(mIntent);
                break;

            case 1006:
                mIntent = new Intent(this, MainActivity.class);
                startActivity(mIntent);
                break;

            case 1007:
                mIntent = new Intent(this, SelectCountryActivity.class);
                startActivity(mIntent);
                break;

            case 2020:
                finish();
                break;

            case POWER_BTN:

                mBlackLayout.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 150);
                break;
        }
    }

    private void openWindow() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tag");
        //点亮屏幕
        mWakeLock.acquire();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock("Tag");
        mKeyguardLock.disableKeyguard();//解锁
    }

    private int getCurrentChargingCurrent() {
        // Starts at 0, which is what is returned when the file is missing, unreadable or empty;
        // otherwise the first line is parsed as a decimal int.
        int chargingCurrent = 0;
        BufferedReader br = null;
        try {
            //读取文件
            br = new BufferedReader(new FileReader("/sys/class/power_supply/battery/BatteryAverageCurrent"));
            String mCur = br.readLine();
            //判断
            if (mCur != null) {
                //如果读到的东西不为空，就存到chargingCurrent
                chargingCurrent = Integer.parseInt(mCur);
            }
            br.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader again in finally to cover the exception paths, where the close
            // inside try was skipped.
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("--ee--", chargingCurrent + "");
        return chargingCurrent;
    }

    private boolean isScreen() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    private BatteryListener listener;

    @Override
    protected void onDestroy() {
        // Unregisters the battery listener only when one is held.
        if (listener != null) {
            listener.unregister();
        }

        if (mHandler != null) {
            // Passing null removes every pending message and callback, including a delayed message
            // 1, so nothing is delivered after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }
}
