/*
 * Base activity for training screens: it builds 7-byte motor command frames, reacts to frames
 * arriving on the shared serial port, and manages a BLE heart-rate sensor. The send methods all
 * end in sendUdp, which sets the high-range flag, fills the frame via sendUdpBytes, and stores it
 * in mApplicationContext.mDataBytes with mIsStartSend set. sendUdp then restarts or cancels the
 * count timer. Incoming serial data flows from onDataReceived to the overridable hooks
 * getSmallPanelReceived and onDataCable. The BLE path runs toBle, a scan into BleDialog,
 * connectDevice and setGattProfile, then hands notifications to showHeartData.
 */
package com.torrilin.pro8.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.kongqw.serialportlibrary.SerialPortManager;
import com.kongqw.serialportlibrary.listener.OnSerialPortDataListener;
import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.listener.IItemOnClickListener;
import com.torrilin.pro8.ui.dialog.BleDialog;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.LogUtil;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SerialPortActivity extends BaseOtherActivity implements OnSerialPortDataListener {
    private final String TAG = SerialPortActivity.class.getSimpleName();

    /**
     * Countdown helper owned by subclasses; onFinishCountDownUtil finishes it and drops the
     * reference.
     */
    protected MotionCountDownUtil mMotionCountDownUtil;

    /**
     * Created in onCreate from the Wi-Fi service, but never acquired in this class.
     */
    protected WifiManager.MulticastLock mLock;
    protected SerialPortManager mSerialPortManager;
    private byte mSmallPanel = 0x00;
    /**
     * Last frame built. Each build allocates a new array, so a frame already handed to
     * mApplicationContext.mDataBytes is never overwritten in place.
     */
    private byte[] mBuffer;

    /**
     * Edge flags for the three panel keys. Each stays true while its key is reported as held, so
     * the key hook fires once per press and not on every repeated frame.
     */
    private boolean isPressDownStart = false;
    private boolean isPressDownStop = false;
    private boolean isPressDownRepeat = false;

    /**
     * Parameter byte used by sendBytesToSerialPortFromManual, which has no param argument of its
     * own.
     */
    private int defaultParam = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLanguageResources();
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mLock = wifi.createMulticastLock("test wifi");
        // The serial port manager is shared through the application object and may be null; in
        // that case no frames reach onDataReceived for this activity.
        mSerialPortManager = mApplicationContext.getSerialPortManager();
        if (mSerialPortManager != null) {
            mSerialPortManager.setOnSerialPortDataListener(this);
        }
        // Restores the last chosen heart-rate sensor address, so connectDeviceIfNeeded and toBle
        // start from it.
        mac = SharePreferenceUtil.getString(SerialPortActivity.this, Constants.HEART_BLUETOOTH);
    }


    // 发送数据给下位机
    protected void sendBytesToSerialPort(int type, double level, int value, int param) {
        mApplicationContext.mIsStartSend = true;
        // Maps the training level to the speed value: 0 gives 25, 1 and 4 give 30, 2 and 5 give
        // 35, 3 and 6 give 40, 7 gives 45 and 8 gives 50. Any other level, including fractional
        // ones, keeps 30. Levels 2 and 5 send the same speed and differ only in the high flag set
        // by sendUdp.
        int leveldata = 30;
        if (0 == level) {
            leveldata = 25;
        } else if (1 == level || 4 == level) {
            leveldata = 30;
        } else if (2 == level || 5 == level) {
            leveldata = 35;
        } else if (3 == level || 6 == level) {
            leveldata = 40;
        } else if (7 == level) {
            leveldata = 45;
        } else if (8 == level) {
            leveldata = 50;
        }
        sendUdp(type, level, leveldata, value, param);
    }

    /**
     * For callers that already computed the speed value, so the level table is skipped.
     */
    protected void sendN8BytesToSerialPort(int type, double level, int leveldata, int value, int param) {
        mApplicationContext.mIsStartSend = true;
        sendUdp(type, level, leveldata, value, param);
    }

    protected void sendBytesToSerialPortFromManual(int type, double level, float leveldata, int value) {
        mApplicationContext.mIsStartSend = true;
        sendUdp(type, level, leveldata, value, defaultParam);
    }

    protected void sendUDPBytesToSerialPortFromManual(int type, double level, float leveldata, int value, int param) {
        mApplicationContext.mIsStartSend = true;
        sendUdp(type, level, leveldata, value, param);
    }

    private void send(int type, double level, float leveldate, int value) {
        int high = 0;
        if (level < 4) {
            high = 1;
        }
        sendBytes(high, type, leveldate, value);
        if (type == 2) {//Stop
            onCountTimerCancel();
        } else {
            onCountTimerAgain();
        }
    }


    private void sendUdp(int type, double level, float leveldate, int value, int param) {
        int high = 0;
        // high is 1 for levels below 4 and 0 otherwise; it is ORed with type into byte 2 of the
        // frame.
        if (level < 4) {
            high = 1;
        }
        sendUdpBytes(high, type, leveldate, value, param);
        // Type 2 cancels the count timer and every other type restarts it, in both cases after the
        // frame is stored.
        if (type == 2) {
            onCountTimerCancel();
        } else {
            onCountTimerAgain();
        }
    }


    //重写实际的发送   根据实际和协议来写  发的包头加一个长度标志
    protected void sendBytes(int high, int type, float value, int second) {
        // Frame layout: header, fixed length byte, type byte with bit 7 set, speed plus one, the
        // seconds as big-endian 16 bits, then an XOR checksum. For example, second 300 gives bytes
        // 0x01 and 0x2C.
        mBuffer = new byte[7];//长度
        mBuffer[0] = (byte) 0xAA;//包头
        mBuffer[1] = 0x32;//长度
        mBuffer[2] = (byte) (0x80 | type | high);//类型
        mBuffer[3] = (byte) (value + 1);//level速度
        mBuffer[4] = (byte) ((second >> 8) & 0xff);//高位秒
        mBuffer[5] = (byte) (second & 0xff);//低位秒
        mBuffer[6] = (byte) (mBuffer[1] ^ mBuffer[2] ^ mBuffer[3] ^ mBuffer[4] ^ mBuffer[5]);
        mApplicationContext.mDataBytes = mBuffer;
    }

    //秒数按60取余后带类型标志发送
    protected void sendUdpBytes(int high, int type, float value, int second, int param) {
        // Same 7-byte layout as sendBytes, except that the type byte has no bit 7. Byte 4 carries
        // the seconds modulo 60 with a type tag, and byte 5 carries param.
        mBuffer = new byte[7];//长度
        mBuffer[0] = (byte) 0xAA;//包头
        mBuffer[1] = 0x32;//长度
        mBuffer[2] = (byte) (high | type);//类型
        // The float speed is truncated to an int before the +1, so 34.7 is sent as 35.
        mBuffer[3] = (byte) (value + 1);//level速度
        // Non-zero multiples of 60 are sent as 60 rather than 0. So 120 seconds gives 60, 125
        // gives 5, and 0 stays 0, which keeps the count within 0 to 60.
        int odd = second % 60;
        if (odd == 0 && second > 59) {
            odd = 60;
        }
        int seconds;
        // Type 0 tags the count with 0x40 and any other type with 0x80; type 1 with 120 seconds
        // gives 0x80 | 60 = 0xBC.
        if (type == 0) {
            seconds = 0x40 | odd;
        } else {
            seconds = 0x80 | odd;
        }
        mBuffer[4] = (byte) (seconds & 0xff);//秒
        // Only the low 8 bits of param are sent.
        mBuffer[5] = (byte) param;//参数
        // The checksum is the XOR of bytes 1 to 5; the header byte is left out.
        mBuffer[6] = (byte) (mBuffer[1] ^ mBuffer[2] ^ mBuffer[3] ^ mBuffer[4] ^ mBuffer[5]);
        mApplicationContext.mDataBytes = mBuffer;
    }


    /**
     * Updates the logged-in user's stored G-factor average and cumulative time. It does nothing
     * without a user name, and only fields whose argument is non-zero are written.
     */
    protected void setRecordGFactorAndTime(float GFactor, int second) {
        String userName = mApplicationContext.getUserName();
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        LitePalUtil.useUserInfo();
        User_Info userInfo = LitePal.where("username = ?", userName).findFirst(User_Info.class);
        float gf_average = userInfo.getGf_average();
        long total_time = userInfo.getTotal_time();
        if (GFactor != 0) {
            // A stored average below 1 counts as no previous value. Otherwise the new value is
            // averaged with the stored one, so stored 3.0 and new 4.2 give 3.6.
            if (gf_average < 1) {//第一次保存
                gf_average = GFactor;
            } else {
                gf_average = (gf_average + GFactor) / 2;
            }
            try {
                // Rounds to one decimal: 3.64 becomes round(36.4) = 36, which is then divided to
                // give 3.6.
                gf_average = (float) (Math.round(gf_average * 10)) / 10;
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentValues.put("gf_average", gf_average);
        }
        if (second != 0) {
            // Adds this session's seconds to the stored running total instead of replacing it.
            total_time += second;
            contentValues.put("total_time", total_time);
        }
        // useUserInfo is called again before the write so that the update targets the same
        // database as the earlier read.
        LitePalUtil.useUserInfo();
        LitePal.updateAll(User_Info.class, contentValues, "userName = ?", userName);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so this activity and its subclasses
        // skip the default handling in Activity.onKeyDown.
        return false;
    }

    /**
     * 将有符号的byte转换为0~255的int
     */
    public int getHeart(byte heart) {
        // Example: byte 0xB4, which is -76 as a signed byte, returns 180.
        return heart & 0xFF;
    }

    /**
     * 如果是两个字节组合成的一个数据可以用这个方法(适用于瓦特之类的数据)
     */
    public int getWatts(byte by0, byte by1) {
        // Big-endian: by0 0x01 and by1 0x2C give 300.
        return ((by0 & 0xFF) << 8) + (by1 & 0xFF);
    }

    /**
     * 蓝牙连接状态的监听
     */
    public void onBleStateListener(String mac, int state) {

    }


    //串口通讯数据解析
    @Override
    public void onDataReceived(byte[] data) {
        // Frames are classified by byte 1 and the final byte, and anything else is ignored. data
        // needs at least two bytes for these checks.
        if (data[1] == 0x10 && data[data.length - 1] == 0x09) {
            setCableReceived(data);
        }
        //口令解析
        if (data[data.length - 1] == 0x0B && data[1] == 0x35) {
            // Panel frames also need at least 11 bytes, since setSmallPanelReceived reads data[9]
            // and data[10].
            setSmallPanelReceived(data);
        }

    }

    //口令解析,按键按下时只触发一次
    private void setSmallPanelReceived(byte[] data) {
        //START
        if ((data[9] & 0x01) > 0 && data[10] == 0x32) {
            Log.d("---lll1---", Arrays.toString(data));
            if (!isPressDownStart) {
                isPressDownStart = true;
                LogUtil.d(TAG, "onSmallPanelReceived: START");
                // Key codes passed on: 1 for START, 0 for STOP, 2 for REPEAT.
                getSmallPanelReceived(1);
            }
        } else {
            Log.d("---lll11---", Arrays.toString(data));
            isPressDownStart = false;
        }
        //STOP
        if ((data[9] & 0x02) > 0 && data[10] == 0x31) {
            Log.d("---lll2---", Arrays.toString(data));
            if (!isPressDownStop) {
                isPressDownStop = true;
                LogUtil.d(TAG, "onSmallPanelReceived: STOP");
                getSmallPanelReceived(0);
            }
        } else {
            Log.d("---lll22---", Arrays.toString(data));
            isPressDownStop = false;
        }
        //Repeat
        if ((data[9] & 0x04) > 0 && data[10] == 0x37) {
            Log.d("---lll3---", Arrays.toString(data));
            if (!isPressDownRepeat) {
                isPressDownRepeat = true;
                LogUtil.d(TAG, "onSmallPanelReceived: REPEAT");
                getSmallPanelReceived(2);
            }
        } else {
            Log.d("---lll33---", Arrays.toString(data));
            isPressDownRepeat = false;
        }
    }

    /**
     * Subclass hook; the default ignores panel keys.
     */
    protected void getSmallPanelReceived(int keyEvent) {

    }

    protected void onDataCable(byte[] data) {

    }

    private void setCableReceived(byte[] data) {
        try {
            // Exceptions from a subclass's cable parsing are caught here, so they do not propagate
            // back into the serial port listener.
            onDataCable(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataSent(byte[] data) {

    }


    protected void setNumberOfSessions() {
        // Reads the stored session count and writes it back increased by one.
        long number_of_sessions = SharePreferenceUtil.getLong(SerialPortActivity.this, Constants.MACHINE_NUMBER_OF_SESSIONS);
        ++number_of_sessions;
        SharePreferenceUtil.putLong(SerialPortActivity.this, Constants.MACHINE_NUMBER_OF_SESSIONS, number_of_sessions);
    }

    protected void onFinishCountDownUtil() {
        if (mMotionCountDownUtil != null) {
            // onFinish runs before the reference is dropped. A second call then does nothing,
            // because the field is null.
            mMotionCountDownUtil.onFinish();
            mMotionCountDownUtil = null;
        }
    }

    protected String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // Returns an empty string when Wi-Fi is off; otherwise it formats the address of the
        // current connection.
        if (!wifiManager.isWifiEnabled()) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    private String intToIp(int i) {
        // WifiInfo stores the IPv4 address with the first octet in the lowest byte, so the low
        // byte is printed first: 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    protected byte[] byteMerger(byte[] byte1, byte[] byte2) {
        // Concatenates byte1 then byte2 into a new array without changing either input; [1,2] and
        // [3] give [1,2,3].
        byte[] byte3 = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, byte3, 0, byte1.length);
        System.arraycopy(byte2, 0, byte3, byte1.length, byte2.length);
        return byte3;
    }


    /**
     * 搜索蓝牙
     */
    private BleDialog bleDialog;
    /**
     * Devices found in the current scan, as shown by bleDialog; the list is emptied at the start
     * of each scan.
     */
    private List<SearchResult> mDevices;
    /**
     * Reflects only the last status reported for the sensor; it is checked before reconnecting.
     */
    public boolean mConnected;
    /**
     * Address of the chosen heart-rate sensor, persisted under Constants.HEART_BLUETOOTH.
     */
    public String mac;
    protected BluetoothStateListener mBluetoothStateListener;

    public void toBle() {
        try {
            bleDialog = new BleDialog(this);
            Log.d("--mac--", mac);
            bleDialog.setMac(mac);
            // Choosing a device first unregisters from and disconnects the previous sensor, then
            // saves the new address and connects. A blank address is ignored.
            bleDialog.setOnItemClickListener(new IItemOnClickListener() {
                @Override
                public void onClick(int position, String name, String mac) {
                    //返回选择的mac地址
                    if (!TextUtils.isEmpty(mac)) {
                        if (!TextUtils.isEmpty(SerialPortActivity.this.mac)) {
                            ClientManager.getClient().unregisterConnectStatusListener(SerialPortActivity.this.mac, mConnectStatusListener);
                            ClientManager.getClient().disconnect(SerialPortActivity.this.mac);
                            Toast.makeText(SerialPortActivity.this, getString(R.string.bldis), Toast.LENGTH_SHORT).show();
                        }
                        SerialPortActivity.this.mac = mac;
                        SharePreferenceUtil.putString(SerialPortActivity.this.mApplicationContext, Constants.HEART_BLUETOOTH, SerialPortActivity.this.mac);
                        connectDevice();
                    }
                }
            });
            bleDialog.show();
            // The dialog is shown before the checks below, so it also opens when Bluetooth or
            // location is off and no scan starts.
            if (mDevices == null) {
                mDevices = new ArrayList<>();
            } else {
                mDevices.clear();
            }
            if (!ClientManager.getClient().isBluetoothOpened()) {
                Toast.makeText(this, getString(R.string.ptob), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isOPen()) {
                Toast.makeText(this, getString(R.string.pop), Toast.LENGTH_SHORT).show();
            } else {
                searchDevice();
                // The previous state listener is removed before a new one is registered, so
                // repeated calls keep a single listener.
                ClientManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
                ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener = new BluetoothStateListener() {
                    @Override
                    public void onBluetoothStateChanged(boolean openOrClosed) {
                        BluetoothLog.v(String.format("onBluetoothStateChanged %b", openOrClosed));
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    private void searchDevice() {
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2).build();
        ClientManager.getClient().search(request, mSearchResponse);
    }

    // 定位是否打开
    public final boolean isOPen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }


    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.w("BleListActivity.onSearchStarted");
            mDevices.clear();
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Duplicates are filtered with contains, which relies on SearchResult.equals. The
            // whole list is pushed to the dialog after each new device.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                bleDialog.setData(mDevices);
            }
        }

        @Override
        public void onSearchStopped() {
            BluetoothLog.w("MainActivity.onSearchStopped");
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.w("MainActivity.onSearchCanceled");
        }
    };

    public void connectDeviceIfNeeded() {
        // The status listener calls this on every change, so any status other than connected
        // starts a new connect attempt with the saved address.
        if (!mConnected) {
            connectDevice();
        }
    }

    private void connectDevice() {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(20000)   // 连接超时20s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                .build();

        // The status listener is registered before connect so that the first status change is
        // delivered. Response code 0 means success and leads to setGattProfile.
        ClientManager.getClient().registerConnectStatusListener(mac, mConnectStatusListener);
        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {

            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    setGattProfile(data);
                }
            }
        });
    }

    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BluetoothLog.v(String.format("bike onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            onBleStateListener(mac, status);
            //状态监听,16为已连接
            mConnected = (status == 16);
            // Every status other than connected leads straight back to connectDevice, so the
            // sensor reconnects automatically until onDestroy unregisters this listener.
            connectDeviceIfNeeded();
        }
    };

    public void showHeartData(byte[] data) {

    }

    public void setGattProfile(BleGattProfile profile) {
        List<BleGattCharacter> c = null;
        // The last service whose UUID matches Constants.HEART_SERVICE_UUID, compared
        // case-insensitively, supplies the characteristics searched below.
        for (BleGattService service : profile.getServices()) {
            Log.d("ble-service", service.getUUID().toString());
            if (Constants.HEART_SERVICE_UUID.equalsIgnoreCase(service.getUUID().toString())) {
                mHService = service.getUUID();
                c = service.getCharacters();
            }
        }
        if (c == null) {
            Toast.makeText(this, getString(R.string.sere), Toast.LENGTH_SHORT).show();
            return;
        }
        //00002a37-0000-1000-8000-00805f9b34fb//心率
        for (BleGattCharacter character : c) {
            Log.d("ble-character", character.getUuid().toString());
            if (Constants.HEART_CHARACTER_UUID.equalsIgnoreCase(character.getUuid().toString())) {
                mHCharacter = character.getUuid();
            }
        }
        // Notifications are subscribed only when both UUIDs are set; the outcome arrives in
        // mNotifyRsp.onResponse.
        if (mHService != null && mHCharacter != null) {
            ClientManager.getClient().notify(mac, mHService, mHCharacter, mNotifyRsp);
        } else {
            Toast.makeText(this, getString(R.string.sere), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Disconnecting and unregistering here stops the automatic reconnect driven by
        // mConnectStatusListener.
        ClientManager.getClient().disconnect(mac);
        ClientManager.getClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
        ClientManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        super.onDestroy();
        // Releases the EventBus registration made in onStart.
        EventBus.getDefault().unregister(this);
    }

    private UUID mHService, mHCharacter;

    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Notifications from any other service or characteristic are ignored.
            if (service.equals(mHService) && character.equals(mHCharacter)) {
                showHeartData(value);
            }
        }

        // Reports whether enabling notifications succeeded; code 0 means success.
        public void onResponse(int code) {
            if (code == 0) {
                Toast.makeText(SerialPortActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SerialPortActivity.this, getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "Heart_Rate_Tag")
    public void onHeartRate(int heartRate) {
        // Used only while phone Bluetooth is off. The rate goes into a two-byte array at index 1,
        // with index 0 left as 0, matching the layout showHeartData reads from a sensor. Rates
        // above 127 wrap as a signed byte, but getHeart turns -106 back into 150.
        if (!ClientManager.getClient().isBluetoothOpened()) {
            byte[] bytes = new byte[2];
            bytes[1] = (byte) heartRate;
            showHeartData(bytes);
        }
    }
}
