/*
 * Logs the battery level each time the system reports a battery change, from construction until
 * unregister is called. Battery-change broadcasts are sticky, so registering alone delivers the
 * current state once. The level is -1 when the extra is missing, and nothing is printed unless
 * LogUtil is logging.
 */
package com.torrilin.pro8.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 监听电池电量
 */
public class BatteryListener {
    private final Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("BatteryListener", "level = " + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
        }
    };

    public BatteryListener(Context context) {
        mContext = context;
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void unregister() {
        mContext.unregisterReceiver(mReceiver);
    }
}
