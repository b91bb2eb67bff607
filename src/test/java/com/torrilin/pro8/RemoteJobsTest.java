/*
 * Robolectric tests of remote UDP control, heart rate from a BLE strap and from a serial receiver,
 * and video playback, plus static helpers that RemoteRulesTest reuses. A test starts the screen or
 * home activity first, then builds UdpService from the service intent the app started, so that
 * order is required. The controller side is a real DatagramSocket that talks to the service over
 * loopback on ports 25020 and 25021. The service is kept in mService so @After can stop it even
 * when an assertion fails.
 */
package com.torrilin.pro8;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrilin.pro8.activity.BleListActivity;
import com.torrilin.pro8.activity.ManualMode2Activity;
import com.torrilin.pro8.activity.Pro8Activity;
import com.torrilin.pro8.activity.SetUpActivity;
import com.torrilin.pro8.activity.UDPManualActivity;
import com.torrilin.pro8.activity.VideoPlayActivity;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.service.UdpService;
import com.torrilin.pro8.util.SharePreferenceUtil;

import com.kongqw.serialportlibrary.SerialPortManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.song.videoplayer.DemoQSVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote mode over UDP, heart rate (BLE strap and serial receiver), video play. */
public class RemoteJobsTest extends AppTestCase {
    /**
     * Standard Bluetooth Heart Rate service and Heart Rate Measurement characteristic UUIDs, which
     * the fake strap exposes.
     */
    static final UUID HR_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    static final UUID HR_MEASURE = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    /**
     * Stays null in tests that never start the service, which stop tolerates.
     */
    ServiceController<UdpService> mService;

    @After
    public void stopService() {
        stop(mService);
    }

    @Test
    public void remoteModeAnswersSearchAppliesCommandAndRepliesStatus() throws Exception {
        wifiOnLoopback(app);
        SharePreferenceUtil.putInt(app, "device_num", 7);
        UDPManualActivity remote = start(UDPManualActivity.class);
        // Must come after the activity starts, because it takes the service intent that the
        // activity started.
        mService = startService(app);
        // The controller socket binds port 25021, where the service's replies arrive.
        try (DatagramSocket pc = new DatagramSocket(new InetSocketAddress("127.0.0.255", 25021))) {
            byte[] answer = exchange(pc, Constants.SEARCH_SIGN);
            // The search reply is the device header followed by the stored device number 7, the
            // characters "Pro7-", and 7 again.
            assertArrayEquals(concat(Constants.DEVICE_HEAD, new byte[]{7, 'P', 'r', 'o', '7', '-', 7}), answer);
            // amplitude high, level 3, 35 Hz, 120 s, for devices 3 and 7
            byte[] status = exchange(pc, command(new byte[]{0, 0, 0, 3, 0, 35, 0, 120}, 3, 7));
            // The status reply is 8 bytes long and ends with this device's number.
            assertEquals(8, status.length);
            assertEquals(7, status[7]);
        }
        // The command reaches the screen asynchronously through the service, so the test polls
        // instead of checking once.
        waitFor(() -> "35".equals(text(remote, R.id.frequency_tx)));
        assertEquals("2:00", text(remote, R.id.time_tx));
        // 35 Hz goes out as 36. 0x7C is 0x40 | 60: an idle frame whose 120 s fall on whole
        // minutes, so the seconds byte is sent as 60. Level 3 is the last byte.
        assertArrayEquals(frame(0x00, 36, 0x7C, 3), app.mDataBytes);
    }

    @Test
    public void heartRateFromStrapAndSerialReceiverShowsOnSession() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice strap = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(strap).setName("HRM strap");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(strap, null, -50, 0));
        BleListActivity bleList = start(BleListActivity.class);
        // Choosing the scanned strap stores its address, returns result code 200 and finishes the
        // list.
        firstRow(bleList.findViewById(R.id.recy_view)).performClick();
        assertEquals("00:11:22:33:44:55", SharePreferenceUtil.getString(app, "ble_mac"));
        assertEquals(200, shadowOf(bleList).getResultCode());
        assertTrue(bleList.isFinishing());

        // The session connects to the stored strap; its heart button searches again.
        ManualMode2Activity session = start(ManualMode2Activity.class);
        click(session, R.id.heart_btn);
        // The heart button's dialog lists the strap found by the new scan.
        assertEquals("HRM strap", ((TextView) firstRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recy_view))
                .findViewById(R.id.title_tx)).getText().toString());
        // The session has already opened a GATT connection to the stored strap; the fake is then
        // given the heart-rate service and a notifying characteristic before the connection is
        // reported.
        BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(HR_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measure = new BluetoothGattCharacteristic(HR_MEASURE, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(measure);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(measure);
        shadowOf(gatt).notifyConnection(strap.getAddress());
        idle();
        // A flags byte of 0x00 means the rate is a single unsigned byte, so 72 is the bpm shown.
        measure.setValue(new byte[]{0x00, 72});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measure);
        idle();
        assertEquals("72", text(session, R.id.heart_tx));

        // The serial receiver (started with the home screen) counts while Bluetooth is off.
        shadowOf(adapter).setEnabled(false);
        start(Pro8Activity.class);
        mService = startService(app);
        File receiver = File.createTempFile("ttySAC4", null);
        receiver.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(receiver)) {
            // The receiver line "HRV:081" should show as 81.
            out.write("HRV:081".getBytes());
        }
        // /dev/ttySAC4 is absent here: the receiver's manager opens this file in its place.
        SerialPortManager port = ReflectionHelpers.getField(mService.get(), "mSerialPortManager");
        // The receiver is read at 9600 baud.
        port.openHeartSerialPort(receiver, 9600);
        try {
            waitFor(() -> "81".equals(text(session, R.id.heart_tx)));
        } finally {
            // The port is closed even when the wait fails.
            port.closeSerialPort();
        }
    }

    @Test
    public void promotionalVideoPlaysAndRewindsAtItsEnd() throws Exception {
        // Registers the promo file as 3000 ms of media, so running the looper 4 s reaches its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/mnt/sdcard/MY7/Education/English/NewtoTorriLin.MP4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        SetUpActivity setUp = start(SetUpActivity.class);
        click(setUp, 1000);
        VideoPlayActivity video = follow(setUp);
        idle();
        DemoQSVideoView view = video.findViewById(R.id.qs_video_view);
        assertTrue(view.isPlaying());
        runFor(4);
        // status 5 at the end: back to the start, playing again
        assertTrue(view.isPlaying());
        // A position under 1500 ms shows playback went back to the start rather than stopping at
        // 3000.
        assertTrue(view.getPosition() < 1500);
        assertFalse(video.isFinishing());
        click(video, R.id.exit_btn);
        assertTrue(video.isFinishing());
    }

    static void wifiOnLoopback(Context app) throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Starts UdpService with the intent the app started it with last. */
    static ServiceController<UdpService> startService(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers that intent as start id 1, which starts the UDP task.
        return Robolectric.buildService(UdpService.class, intent).create().startCommand(0, 1);
    }

    /** Ends the UDP task (udp_flag 0) and the service, which closes its socket. */
    static void stop(ServiceController<UdpService> service) {
        if (service != null) {
            // udp_flag 0 ends the UDP task before destroy.
            service.withIntent(udpCommand(0)).startCommand(0, 9).destroy();
        }
    }

    /** The intent that starts (udp_flag 1) or ends (0) the service's UDP task. */
    static Intent udpCommand(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("udp_flag", flag);
        return new Intent().putExtra("udp", bundle);
    }

    /** Sends a packet to the machine's UDP port and returns its reply (bounded wait). */
    static byte[] exchange(DatagramSocket pc, byte[] packet) throws Exception {
        // The 5 s timeout makes a missing reply fail the test with a socket timeout, where it
        // would otherwise block forever; the timeout stays set on the socket for later receives.
        pc.setSoTimeout(5000);
        pc.send(new DatagramPacket(packet, packet.length, InetAddress.getByName("127.0.0.1"), 25020));
        DatagramPacket reply = new DatagramPacket(new byte[200], 200);
        pc.receive(reply);
        // The reply is cut to its received length from the 200-byte buffer.
        return Arrays.copyOf(reply.getData(), reply.getLength());
    }

    /** A remote command: header, 8 argument bytes from index 18, device count, device numbers. */
    static byte[] command(byte[] arg, int... devices) {
        // Byte 17 stays 0 between the 17-byte header and the arguments. For devices 3 and 7 the
        // array is 29 bytes: count 2 at index 26 and the numbers at 27 and 28.
        byte[] b = new byte[27 + devices.length];
        System.arraycopy(Constants.UDP_HEAD_DEVICE.getBytes(), 0, b, 0, 17);
        System.arraycopy(arg, 0, b, 18, 8);
        b[26] = (byte) devices.length;
        for (int i = 0; i < devices.length; i++) {
            b[27 + i] = (byte) devices[i];
        }
        return b;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static View firstRow(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would give null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        return list.getChildAt(0);
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms, running main-looper work each time; the final assertion
        // reports a condition that never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
