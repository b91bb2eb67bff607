/*
 * Android service that answers UDP packets on a fixed local port and reads a heart-rate serial
 * port. Each onStartCommand recomputes the Wi-Fi broadcast address and, based on the udp_flag
 * extra, stops the receive loop, restarts it on a single-thread executor, or opens the serial
 * port. The loop blocks for a packet, broadcasts either an identification reply (when the packet
 * starts with the search signature) or the application's current data bytes, and hands the packet
 * to the application's UBD listener. State is shared through fields of the application object.
 * Serial data is parsed into a heart rate and posted on EventBus, and onDestroy closes the socket,
 * executor and port.
 */
package com.torrilin.pro8.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.kongqw.serialportlibrary.SerialPortManager;
import com.kongqw.serialportlibrary.listener.OnOpenSerialPortListener;
import com.kongqw.serialportlibrary.listener.OnSerialPortDataListener;
import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.LogUtil;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class UdpService extends Service implements OnOpenSerialPortListener, OnSerialPortDataListener {

    /**
     * Holds the subnet broadcast address computed by dealIp, not the device's own address; empty
     * when Wi-Fi is off.
     */
    private String ipAddress;
    /**
     * Bound to Constants.UDP_LOCAL_PORT in onCreate; stays null if binding failed, in which case
     * the receive loop exits on its first check.
     */
    private DatagramSocket mDgSocket = null;
    /**
     * Held only while a loop round receives and answers a packet; in startUDPTask it is released
     * on every path out of a round.
     */
    private WifiManager.MulticastLock mLock;
    /**
     * Loop switch for the startUDPTask thread; volatile because the service thread writes it while
     * the loop thread reads it.
     */
    private volatile boolean flag;
    private ExecutorService mThreadExecutor;
    protected Pro7Application mApplicationContext;
    /**
     * Replaced by each startANT call and closed in onDestroy.
     */
    private SerialPortManager mSerialPortManager;

    @Override
    public void onCreate() {
        super.onCreate();
        WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
        // A multicast lock lets the Wi-Fi adapter pass multicast packets up to the app; it is
        // created here but acquired per packet in the loops.
        mLock = manager.createMulticastLock("test wifi");
        mApplicationContext = (Pro7Application) getApplicationContext();

        try {
            if (mDgSocket == null) {
                mDgSocket = new DatagramSocket(Constants.UDP_LOCAL_PORT);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The broadcast address is refreshed on every start command, so a different Wi-Fi network
        // is picked up the next time the service is started.
        dealIp();
        if (intent != null) {
            Bundle bundleExtra = intent.getBundleExtra("udp");
            if (bundleExtra != null) {
                Log.d("--udpflag--", "" + bundleExtra.getInt("udp_flag"));
                // A missing udp_flag key reads as 0, which stops the loop.
                int udpFlag = bundleExtra.getInt("udp_flag");
                switch (udpFlag) {
                    case 0:
                        flag = false;
                        stopTask();
                        break;
                    case 1:
                        // Stopping first leaves a single executor; flag is set back to true only
                        // after stopTask has cleared it, so the new loop's condition holds.
                        stopTask();
                        flag = true;
                        startUDPTask();
                        break;
                    case 2:
                        startANT();
                        break;
                    default:
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void startANT() {
        try {
            // Any previously opened port is closed before a new manager takes its place.
            if (mSerialPortManager != null) {
                mSerialPortManager.closeSerialPort();
            }
            mSerialPortManager = new SerialPortManager();
            // Opens the heart-rate device at 9600 baud and registers this service for open
            // results; the boolean result is only logged.
            boolean openSerialPort = mSerialPortManager.setOnOpenSerialPortListener2(this).openHeartSerialPort(new File(Constants.HEART_RATE_SERIALPORT_DEVICE), 9600);
            LogUtil.d("heart_SerialPort", "openSerialPort_heart_rate = " + openSerialPort);

            if (mSerialPortManager != null) {
                // Data read from the port arrives in onDataReceived, which parses it in
                // RecDataProc.
                mSerialPortManager.setOnSerialPortDataListener2(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant of the receive loop on its own thread: it works only while the application's
     * mIsReceive is set, recreates the socket when it is null, and computes the broadcast address
     * per packet instead of using ipAddress; its only way out is an empty local address.
     */
    protected void initWifiThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        if (mApplicationContext.mIsReceive) {
                            if (mDgSocket == null) {
                                mDgSocket = new DatagramSocket(Constants.UDP_LOCAL_PORT);
                            }

                            if (mDgSocket != null) {
                                byte[] buffer = new byte[200];
                                mLock.acquire();
                                //接收服务器响应的数据
                                DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
                                //阻塞，等待用户主动发送数据
                                mDgSocket.receive(receivePacket);
                                byte[] data = receivePacket.getData();
                                Log.d("--receiveUDPData--", receivePacket.getAddress() + ":" + Arrays.toString(data));
                                if (Arrays.toString(Constants.SEARCH_SIGN).equals(Arrays.toString(subSign(Constants.SEARCH_SIGN.length, data)))) {
                                    mApplicationContext.ipMac = receivePacket.getAddress().getHostAddress();
                                    sendNum();
                                    String localIpAddress = getLocalIpAddress();
                                    // An empty local address returns from run, which ends this
                                    // thread.
                                    if (TextUtils.isEmpty(localIpAddress))
                                        return;
                                    localIpAddress = localIpAddress.substring(0, localIpAddress.lastIndexOf("."));
                                    localIpAddress += ".255";
                                    if (mApplicationContext.mUdpBytes != null) {
                                        DatagramPacket sendPacket = new DatagramPacket(mApplicationContext.mUdpBytes, mApplicationContext.mUdpBytes.length, InetAddress.getByName(localIpAddress), Constants.UDP_REMOTE_PORT);
                                        Log.d("--sendUDPNum--", Arrays.toString(mApplicationContext.mUdpBytes));
                                        mDgSocket.send(sendPacket);
                                    }
                                } else {
                                    String localIpAddress = getLocalIpAddress();
                                    if (TextUtils.isEmpty(localIpAddress))
                                        return;
                                    localIpAddress = localIpAddress.substring(0, localIpAddress.lastIndexOf("."));
                                    localIpAddress += ".255";
                                    DatagramPacket sendPacket = new DatagramPacket(mApplicationContext.mDataUdpBytes, mApplicationContext.mDataUdpBytes.length, InetAddress.getByName(localIpAddress), Constants.UDP_REMOTE_PORT);
                                    Log.d("--sendUDPData--", Arrays.toString(mApplicationContext.mDataUdpBytes));
                                    mDgSocket.send(sendPacket);
                                }

                                if (TextUtils.isEmpty(mApplicationContext.ipMac) || mApplicationContext.ipMac.equals(receivePacket.getAddress().getHostAddress())) {
                                    mApplicationContext.getmUBDManage().getOnUBDDataListener().onUBDDataReceived(data);
                                }

                                try {
                                    // The lock stays held through a 100 ms pause after each packet
                                    // before being released.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mLock.release();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Closing and nulling the socket on any error makes the next iteration
                        // bind a fresh one.
                        if (mDgSocket != null) {
                            mDgSocket.close();
                            mDgSocket = null;
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Each call creates a new single-thread executor, so stopTask has to run first to drop the
     * previous one.
     */
    private void startUDPTask() {
        mThreadExecutor = Executors.newSingleThreadExecutor();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The condition is checked only between packets, because receive blocks until a
                // packet arrives or the socket is closed.
                while (flag && mDgSocket != null && !Thread.currentThread().isInterrupted()) {
                    try {
                        if (mDgSocket != null) {
                            // A packet longer than 200 bytes is truncated to fit, and getData
                            // returns the whole 200-byte buffer, so bytes past the packet's length
                            // stay zero.
                            byte[] buffer = new byte[200];
                            mLock.acquire();
                            //接收服务器响应的数据
                            DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
                            //阻塞，等待用户主动发送数据
                            mDgSocket.receive(receivePacket);
                            byte[] data = receivePacket.getData();
                            Log.d("--receiveUDPData--", receivePacket.getAddress() + ":" + Arrays.toString(data));
                            // Compares the first SEARCH_SIGN.length bytes with the signature
                            // through their Arrays.toString forms, which match exactly when the
                            // contents match.
                            if (Arrays.toString(Constants.SEARCH_SIGN).equals(Arrays.toString(subSign(Constants.SEARCH_SIGN.length, data)))) {
                                // The sender of a search packet becomes ipMac, the only source
                                // whose packets are later forwarded to the listener.
                                mApplicationContext.ipMac = receivePacket.getAddress().getHostAddress();
                                // mUdpBytes is rebuilt from the current device number before it is
                                // broadcast.
                                sendNum();
                                // Without a broadcast address no reply is sent and the packet is
                                // not forwarded; the lock is released before continuing so
                                // acquires and releases stay paired.
                                if (TextUtils.isEmpty(ipAddress)) {
                                    mLock.release();
                                    continue;
                                }
                                if (mApplicationContext.mUdpBytes != null) {
                                    DatagramPacket sendPacket = new DatagramPacket(mApplicationContext.mUdpBytes, mApplicationContext.mUdpBytes.length, InetAddress.getByName(ipAddress), Constants.UDP_REMOTE_PORT);
                                    Log.d("--sendUDPNum--", Arrays.toString(mApplicationContext.mUdpBytes));
                                    mDgSocket.send(sendPacket);
                                }
                            } else {
                                // Any other packet is answered by broadcasting the application's
                                // current mDataUdpBytes to Constants.UDP_REMOTE_PORT.
                                if (TextUtils.isEmpty(ipAddress)) {
                                    mLock.release();
                                    continue;
                                }
                                DatagramPacket sendPacket = new DatagramPacket(mApplicationContext.mDataUdpBytes, mApplicationContext.mDataUdpBytes.length, InetAddress.getByName(ipAddress), Constants.UDP_REMOTE_PORT);
                                Log.d("--sendUDPData--", Arrays.toString(mApplicationContext.mDataUdpBytes));
                                mDgSocket.send(sendPacket);
                            }
                            if (TextUtils.isEmpty(mApplicationContext.ipMac) || mApplicationContext.ipMac.equals(receivePacket.getAddress().getHostAddress())) {
                                mApplicationContext.getmUBDManage().getOnUBDDataListener().onUBDDataReceived(data);
                            }
                            mLock.release();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors end up here, including the SocketException raised when onDestroy
                        // closes the socket during receive; the loop then stops once the socket
                        // field is null.
                        mLock.release();
                    }

                }
            }
        };
        mThreadExecutor.execute(runnable);
    }

    /**
     * Clears flag, then gives the loop 100 ms to finish and, if it has not, interrupts it with
     * shutdownNow and waits another 100 ms; if both waits time out only a log line is written, and
     * the executor reference is cleared in every case.
     */
    private void stopTask() {
        if (mThreadExecutor != null && !mThreadExecutor.isShutdown()) {
            flag = false;
            mThreadExecutor.shutdown();
            try {
                if (!mThreadExecutor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    mThreadExecutor.shutdownNow();
                    if (!mThreadExecutor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                        Log.d("--ThreadExecutor--", "executor has works");
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt of the caller while waiting still forces shutdownNow before the
                // reference is dropped.
                mThreadExecutor.shutdownNow();
            } finally {
                mThreadExecutor = null;
            }
        }
    }

    private void dealIp() {
        ipAddress = getLocalIpAddress();
        if (TextUtils.isEmpty(ipAddress))
            return;
        ipAddress = ipAddress.substring(0, ipAddress.lastIndexOf("."));
        ipAddress += ".255";
    }

    /**
     * Returns an empty string when Wi-Fi is disabled, otherwise the dotted form of the
     * connection's address.
     */
    protected String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // 判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flag = false;
        if (mDgSocket != null) {
            // Closing the socket makes a blocked receive throw, so the loop thread leaves its
            // wait.
            mDgSocket.close();
            mDgSocket = null;
        }
        if (mThreadExecutor != null) {
            mThreadExecutor.shutdownNow();
            mThreadExecutor = null;
        }
        if (mSerialPortManager != null) {
            mSerialPortManager.closeSerialPort();
        }
    }

    /**
     * Copies the first count bytes; bytes must hold at least count entries or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private byte[] subSign(int count, byte[] bytes) {
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            result[i] = bytes[i];
        }
        return result;
    }

    /**
     * Builds the identification payload: five fixed bytes with the device number's low byte at
     * both ends, prefixed with Constants.DEVICE_HEAD, and stores it in mUdpBytes for the reply.
     */
    private void sendNum() {
        byte[] b = new byte[]{(byte) mApplicationContext.mDeviceNum, 0x50, 0x72, 0x6F, 0x37, 0x2D, (byte) mApplicationContext.mDeviceNum};
        mApplicationContext.mUdpBytes = addSign(Constants.DEVICE_HEAD, b);
    }

    /**
     * Concatenates first then second; a 3-byte head and the 7-byte payload give a 10-byte array.
     */
    private byte[] addSign(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        for (int i = 0; i < first.length; i++) {
            result[i] = first[i];
        }
        for (int i = 0; i < second.length; i++) {
            result[first.length + i] = second[i];
        }
        return result;
    }

    /**
     * Open results are ignored; whether the port opened shows only in startANT's log.
     */
    @Override
    public void onSuccess(File device) {
    }

    @Override
    public void onFail(File device, Status status) {
    }

    @Override
    public void onDataReceived(byte[] buffer) {
        // Each serial read is parsed as one frame using the buffer's full length.
        RecDataProc(buffer, buffer.length);
    }

    @Override
    public void onDataSent(byte[] bytes) {

    }

    /**
     * Parses one heart-rate frame and posts a nonzero rate; data needs at least three bytes for
     * the header checks.
     */
    private void RecDataProc(byte[] data, int length) {             //数据解析处理函数
        int Heart_Rate = 0;
        int k = 0;
        // 循环结束后 k 等于 length
        for (k = 0; k < length; k++) {
        }
        // For the first header, k is reset to 0 so the next loop runs three times over data[4] to
        // data[6]; otherwise k keeps the buffer length and, for three or more bytes, the loop adds
        // nothing.
        if (data[0] == 0x48 && data[1] == 0x52 && data[2] == 0x56)        //方式1 通用心跳
        {
            // Masking with 0xcf clears the 0x30 bits, so bytes 0x31, 0x32, 0x33 accumulate as 1,
            // 12, 123.
            k = 0;
        }
        // 从第 4 字节起累加，直到 k 达到 3
        for (int j = 0; k < 3; k++, j++)
            Heart_Rate = Heart_Rate * 10 + (data[j + 4] & 0xcf);

        // For the second header the rate is data[10] read unsigned (0 to 255), replacing any value
        // from the first format; data then needs at least eleven bytes.
        if (data[0] == 0x11 && data[1] == 0x4E && data[2] == 0x07)        //方式2 双通道手环，只取通道1数据
            Heart_Rate = data[10] & 0xff;

        // A rate of 0 counts as no reading and is not posted; others go to EventBus under the tag
        // Heart_Rate_Tag.
        if (Heart_Rate != 0) {
            EventBus.getDefault().post(Heart_Rate, "Heart_Rate_Tag");
        }
    }
}
