/*
 * Keeps process-wide state that the screens share and runs two timers. A background HandlerThread
 * repeats a task every 350 ms that writes the current mDataBytes frame to the serial port, but
 * only while mIsStartSend is set and the port opened, so screens change the frame and the flag
 * rather than sending themselves. A main-looper handler runs the lock countdown, which after the
 * set minutes pauses training by an EventBus post and opens LockActivity. Activity lifecycle
 * callbacks keep a list of live activities so finishAllActivity can close them all.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.kongqw.serialportlibrary.SerialPortManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.torrilin.pro8.activity.LockActivity;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;
import com.torrilin.pro8.util.UBDDataManage;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Pro7Application extends Application {
    // 发送给下位机的间隔
    private static final long SEND_INTERVAL = 350;

    /**
     * Set first in onCreate; the lock task and getInstance read it, so neither works before the
     * Application is created.
     */
    private static Pro7Application sInstance;
    /**
     * True while no lock countdown is pending: countTimerToLockActivity clears it and the lock
     * task sets it again when it fires.
     */
    public static boolean sIsStartLockActivity = true;
    private static Handler sLockHandler;

    // 串口发送的当前帧, 由 SerialPortActivity 写入
    public volatile byte[] mDataBytes;
    /**
     * mDataBytes and mIsStartSend are written on the UI thread and read on the send thread at each
     * tick, hence volatile.
     */
    public volatile boolean mIsStartSend;
    // UDP 回复: [2..5] 左右功率, [6] 心率, [7] 设备号
    public volatile byte[] mDataUdpBytes = new byte[8];
    public volatile byte[] mUdpBytes;
    public volatile String ipMac;
    public volatile int mDeviceNum = 1;
    public volatile boolean mIsReceive;
    public volatile int udpTime = 30;

    private SerialPortManager mSerialPortManager;
    private UBDDataManage mUBDDataManage;
    private String mUserName;
    private final List<Activity> mActivities = new ArrayList<>();
    private HandlerThread mSendThread;
    private Handler mSendHandler;

    private static final Runnable sLockRunnable = new Runnable() {
        @Override
        public void run() {
            sIsStartLockActivity = true;
            // 锁屏前暂停正在进行的训练
            EventBus.getDefault().post(true, "OnPause_Motion_ToLock_Tag");
            Intent intent = new Intent(sInstance, LockActivity.class);
            // Needed because the activity is started from the Application context, which has no
            // task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sInstance.startActivity(intent);
        }
    };

    private final Runnable mSendRunnable = new Runnable() {
        @Override
        public void run() {
            // Both fields are copied to locals so the null check and the send use the same array
            // and manager even if another thread replaces the fields in between.
            byte[] data = mDataBytes;
            SerialPortManager manager = mSerialPortManager;
            if (mIsStartSend && data != null && manager != null) {
                manager.sendBytes(data);
            }
            // Reposts itself whatever happened, so the loop runs until the thread's looper quits
            // in onTerminate, and a frame left in mDataBytes is sent again every 350 ms.
            mSendHandler.postDelayed(this, SEND_INTERVAL);
        }
    };

    public static Pro7Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The lock countdown is bound to the main looper, so the lock task runs on the UI thread
        // whichever thread starts the countdown.
        sLockHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        LitePal.initialize(this);
        LitePalUtil.initDefaultData(this);
        FileDownloader.setup(this);
        // If opening fails, mSerialPortManager stays null; the send task then skips sending but
        // keeps ticking, and getSerialPortManager returns null.
        openSerialPort();
        mSendThread = new HandlerThread("serial-send");
        mSendThread.start();
        // mSendHandler must exist before the first post, because the send task reposts itself
        // through it.
        mSendHandler = new Handler(mSendThread.getLooper());
        mSendHandler.post(mSendRunnable);
        mUBDDataManage = new UBDDataManage();
        mDeviceNum = SharePreferenceUtil.getInt(this, Constants.DEVICE_NUM, 1);
        // The device number goes into byte 7 of the UDP reply; the cast keeps only the low 8 bits,
        // so 300 would be stored as 44.
        mDataUdpBytes[7] = (byte) mDeviceNum;
        udpTime = 30;
        sIsStartLockActivity = true;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mSendThread.quit();
        if (mSerialPortManager != null) {
            mSerialPortManager.closeSerialPort();
        }
    }

    // 打开主板串口
    private void openSerialPort() {
        SerialPortManager manager = new SerialPortManager();
        // The rate passed is 9600, and the port's path comes from Constants.SERIALPORT_DEVICE; the
        // manager is kept only when opening succeeds.
        if (manager.openSerialPort(new File(Constants.SERIALPORT_DEVICE), 9600)) {
            mSerialPortManager = manager;
        }
    }

    public SerialPortManager getSerialPortManager() {
        return mSerialPortManager;
    }

    public UBDDataManage getmUBDManage() {
        return mUBDDataManage;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void finishAllActivity() {
        // Iterates a copy so the loop is not disturbed if the lifecycle callbacks change
        // mActivities while it runs.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * 解锁后开始计时, 时间到了暂停训练并打开锁屏
     */
    public static void countTimerToLockActivity(long minutes) {
        // Cancelling first means at most one lock task is pending, and calling this again restarts
        // the countdown from zero.
        cancelCountTimerToLockActivity();
        sIsStartLockActivity = false;
        // Minutes become milliseconds in long arithmetic: 5 minutes gives 300000 ms.
        sLockHandler.postDelayed(sLockRunnable, minutes * 60000);
    }

    public static void cancelCountTimerToLockActivity() {
        if (sLockHandler != null) {
            sLockHandler.removeCallbacks(sLockRunnable);
        }
    }

    private final ActivityLifecycleCallbacks mLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Every activity is listed from its creation until its destruction; the other
            // callbacks are left empty.
            mActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
