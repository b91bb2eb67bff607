/*
 * Serves as the shared base for the app's screens. On creation it applies the language setting and
 * checks the five storage, Bluetooth and location permissions, asking through EasyPermissions for
 * them if any is missing. It then records the screen size through the SystemUtil singleton and
 * keeps the application object. The system returns the permission answer to
 * onRequestPermissionsResult, which hands it to EasyPermissions. Subclasses must call
 * super.onCreate before using mApplicationContext or mSystemUtil, since both are set there.
 */
package com.torrilin.pro8.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.util.LogUtil;
import com.torrilin.pro8.util.SystemUtil;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity基类，包含所有Activity都需要的方法
 */

public class MainBaseActivity extends SerialPortActivity {

    protected Intent mIntent;
    /**
     * Set by casting the application context, so the app's application class must be
     * Pro7Application or onCreate throws ClassCastException.
     */
    protected Pro7Application mApplicationContext;
    protected SystemUtil mSystemUtil;

    // 底部按钮栏,id
    protected final int VIDEO_BTN01 = 1000;//宣传片1
    protected final int VIDEO_BTN02 = 1001;//宣传片2

    protected final int LEFT_TOP_BTN = 1002;//左上角
    protected final int RIGHT_TOP_BTN = 1003;//右上角
    protected final int LEFT_BOTTOM_BTN = 1004;//左下角
    protected final int RIGHT_BOTTOM_BTN = 1005;//右下角

    protected final int MACHINE_SET_BTN = 1006;//机器设置
    protected final int EDUCATE_OR_HELP_BTN = 1007;//教育或帮助/注册
    protected final int SERVE_LIST_BTN = 1008;//成员或呼叫服务员
    protected final int CONTACT_INFOR_BTN = 1009;//联系信息
    protected final int BACK_BTN = 1010;

    /**
     * Lies outside the 1000 to 1010 range of the bottom-bar ids, so it cannot clash with them.
     */
    protected final int MANUAL_BTN = 2020;//调试按钮

    /**
     * All five must be granted for the check in onCreate to pass; if any one is missing, the whole
     * array is requested again under request code 0.
     */
    String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.BLUETOOTH
            , Manifest.permission.BLUETOOTH_ADMIN
            , Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLanguageResources();

        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已经申请过权限，做想做的事
            LogUtil.i("权限", "已获取权限");
        } else {
            // 没有申请过权限，现在去申请
            /**
             *@param host Context对象
             *@param rationale  权限弹窗上的提示语。
             *@param requestCode 请求权限的唯一标识码
             *@param perms 一系列权限
             */
            EasyPermissions.requestPermissions(this
                    , "In order to give you a better experience, allow the necessary permissions"
                    , 0, perms);
        }

        // Runs whatever the permission outcome, because requestPermissions only starts the system
        // request and returns at once.
        mSystemUtil = SystemUtil.getInstance();
        mSystemUtil.getWidthAndHeight(this);

        mApplicationContext = (Pro7Application) getApplicationContext();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 权限申请结果交给EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns false without calling the superclass, so the Activity's default key handling is
     * skipped for every key here and in subclasses that do not override this.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
