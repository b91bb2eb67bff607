/*
 * Gathers application-wide settings as static fields: serial device paths, UDP ports and packet
 * headers, control codes, keys for stored preferences, screen size, the database name and
 * Bluetooth heart-rate UUIDs. One helper checks whether a file path exists. Nearly every field is
 * final, and the class holds no instance state.
 */
package com.torrilin.pro8.cons;

import java.io.File;

public class Constants {

    /**
     * The one field here that is not final, so any code can reassign it at run time.
     */
    public static boolean IS_OLD = false;
    public static final boolean IS_REMOTE = true;
    public static final String VIDEO_PATH_NAME = "/mnt/sdcard/MY7";
    public static final String VIDEO_NAME = "/VIDEO/";
    public static final int UDP_LOCAL_PORT = 25020;
    public static final int UDP_REMOTE_PORT = 25021;
    public static final int CONTROL_CODE_STOP = 0X0000;
    public static final int CONTROL_CODE_START = 0X0001;
    public static final int CONTROL_CODE_PAUSE = 0X0002;
    public static final String HEART_RATE_SERIALPORT_DEVICE = "/dev/ttySAC4";
    public static final String PROTRAC_SERIALPORT_DEVICE = "/dev/ttySAC2";
    public static final String SERIALPORT_DEVICE = "/dev/ttySAC1";
    //机器的应用
    public static final int SERIALPORT_STOP = 0X00;
    /**
     * Serial start is 0x02 while CONTROL_CODE_START is 0x0001, so the serial and control code sets
     * can't stand in for each other, even though both use 0 for stop.
     */
    public static final int SERIALPORT_START = 0X02;
    public static final int POSITIVE_ROTATION = 0X00;
    public static final int REVERSAL_ROTATION = 0X01;
    public static final int INVERTER_SIGN = 0XAA;
    public static final long DEFAULT_TIME_OUT_FEATURE_TIME=4;
    public static final long DEFAULT_PASSWORD_TIME = 20;
    public static final String DEFAULT_PASSWORD_CODE = "1234";
    public static final String SUPER_PASSWORD_CODE="*1234";
    /**
     * From here on, most String values are the names of keys for stored settings, not the settings
     * themselves; changing a value changes which key gets looked up.
     */
    public static final String LANGUAGE="language";
    public static final String PROTRAC_TIME = "protrac_time";
    public static final String PROTRAC_ON_OFF = "protrac_on_off";
    public static final String DEVICE_NUM="device_num";
    public static final String TIME_OUT_FEATURE_ON_OFF = "time_out_feature_on_off";
    public static final String TIME_OUT_FEATURE_TIME = "time_out_feature_time";

    public static final String PASSWORD_ON_OFF = "password_on_off";
    public static final String PASSWORD_CODE = "password_code";
    public static final String PASSWORD_TIME = "password_time";
    public static final String ENABLE_CUE = "enable_cue";

    public static final String CITY="City";
    public static final String STREET_ADDRESS="Street_Address";
    public static final String LOCATION_NAME="Location_Name";
    public static final String ZIP_CODE="Zip_Code";
    public static final String COUNTRY="country";
    public static final String STATE="State";
    public static final String COUNTRY_IMG="country_img";
    public static final String UBD_LEVE="ubd_leve";
    public static final String UBD_LOW="ubd_low";
    public static final String UBD_MEDIUM="ubd_medium";
    public static final String UBD_HIGH="ubd_high";

    public static final String TIPS_MANUAL="tips_manual";
    public static final String TIPS_PROGRAM="tips_program";

    public static final String DJ_TIME="dj_time";
    public static final String MB_TIME="mb_time";

    public static final String VOLUME_VALUE = "volume_value";
    /**
     * Declared as float so that dividing by them gives a fractional scale: for example, 640 /
     * SCREEN_WIDTH is 0.5 rather than the 0 an int division would give.
     */
    public static final float SCREEN_WIDTH = 1280;
    public static final float SCREEN_HEIGHT = 752;


    /**
     * Bytes above 0x7F need a (byte) cast because Java bytes are signed, so 0XAA and 0XFE are
     * stored as negative values; read them back as (b & 0xFF) to get the unsigned number.
     */
    public static final byte[] SEARCH_SIGN = {0X23, 0X73, 0X79, 0X6E, 0X63, 0X2A, 0X63, 0X68, 0X69, 0X6E, 0X23, 0X2C, 0X42, 0X30, 0X30, 0X31, 0X2C, 0X07, (byte) 0XAA,
            (byte) 0XFE, 0X00, 0X00, 0X00, 0X00, (byte) 0XFE};
    public static final byte[] DEVICE_HEAD = {0X23, 0X73, 0X79, 0X6E, 0X63, 0X2A, 0X63, 0X68, 0X69, 0X6E, 0X23, 0X2C, 0X43, 0X30, 0X30, 0X31, 0X2C, 0X0A,
            (byte) 0XAA, (byte) 0XFB};
    /**
     * All three header strings start with UDP_HEAD, so a startsWith check against UDP_HEAD accepts
     * any of them.
     */
    public static final String UDP_HEAD_DEVICE = "#sync*chin#,B001,";
    public static final String UDP_HEAD_ROUTER = "#sync*chin#,A001,1,";
    public static final String ROUTER_SUCCESS="#sync*chin#C001,OK";

    public static final String UDP_HEAD = "#sync*chin#";

    public static final int MAC_ADDRESS = 0X32;
    public static final int MAC_CABLE_ADDRESS = 0X10;
    public static final boolean DEBUG_MODE=true;

    /**
     * 数据库名字
     */
    public static final String USER_DATABASE_NAME = "user_info";
    public static final int USER_DATABASE_VERSION = 1;

    //心率的相关配置
    public static final String HEART_SERVICE_UUID="0000180d-0000-1000-8000-00805f9b34fb";
    public static final String HEART_CHARACTER_UUID="00002a37-0000-1000-8000-00805f9b34fb";

    public static final String HEART_BLUETOOTH="ble_mac";
    public static final String CACHE_AVATAR_DIR = "tmp_avatar";
    /**
     * 机器设置页面 UI
     */
    public static final String TOTAL_MACHINE_USAGE_TIME = "total_machine_usage_time";
    public static final String MACHINE_NUMBER_OF_SESSIONS = "number_of_sessions";
    public static final String MACHINE_FIRST_USAGE_DATE = "machine_first_usage_date";
    public static final String MACHINE_LAST_USAGE_DATE = "machine_last_usage_date";

    public static final String AGING_TOTAL_MODEL_TIME = "aging_total_model_time";
    public static final String AGING_TOTAL_BROAD_TIME = "aging_total_broad_time";

    public static final String AGAIN_LOGIN = "again_login";

    /**
     * Returns File.exists() for the path, so it is true for a directory as well as a regular file,
     * and it resolves relative paths against the working directory. A null argument throws
     * NullPointerException, because the File constructor rejects null.
     */
    public static boolean fileIsExists(String strFile)
    {
        File f=new File(strFile);
        if(!f.exists())
        {
            return false;
        }

        return true;
    }
}
