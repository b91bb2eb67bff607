/*
 * Checks the rules behind remote mode and heart rate in UdpService: a command changes the screen
 * only when it comes from the controller that sent the search and lists this device's number.
 * Destroying the service ends its receive executor. Receiver frames post a heart rate on the
 * EventBus "Heart_Rate_Tag" only when they are dual-channel band frames with a nonzero channel 1.
 * The UDP tests reuse the loopback, service and packet helpers of RemoteJobsTest and stop the
 * service after each test.
 */
package com.torrilin.pro8;

import com.torrilin.pro8.activity.UDPManualActivity;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.service.UdpService;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static com.torrilin.pro8.RemoteJobsTest.command;
import static com.torrilin.pro8.RemoteJobsTest.exchange;
import static com.torrilin.pro8.RemoteJobsTest.udpCommand;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules under remote mode and heart rate: which commands apply, and the receiver's frames. */
public class RemoteRulesTest extends AppTestCase {
    ServiceController<UdpService> mService;

    @After
    public void stopService() {
        RemoteJobsTest.stop(mService);
    }

    @Test
    public void remoteCommandsApplyOnlyFromTheSearcherAndToThisDevice() throws Exception {
        RemoteJobsTest.wifiOnLoopback(app);
        SharePreferenceUtil.putInt(app, "device_num", 1);
        UDPManualActivity remote = start(UDPManualActivity.class);
        mService = RemoteJobsTest.startService(app);
        // Level 3, 40 Hz, 60 s: any of these would change the screen if the command were applied.
        byte[] to40Hz = {0, 0, 0, 3, 0, 40, 0, 60};
        try (DatagramSocket pc = new DatagramSocket(new InetSocketAddress("127.0.0.255", 25021));
             DatagramSocket other = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
            // The search makes pc the controller whose commands count.
            exchange(pc, Constants.SEARCH_SIGN);
            // another controller than the one that searched
            byte[] fromOther = command(to40Hz, 1);
            other.send(new DatagramPacket(fromOther, fromOther.length, InetAddress.getByName("127.0.0.1"), 25020));
            // A reply still reaches pc, which also shows the packet was handled before the screen
            // is checked.
            pc.receive(new DatagramPacket(new byte[200], 200));
            assertUnchanged(remote);
            // device 11 is not device 1
            exchange(pc, command(to40Hz, 11));
            assertUnchanged(remote);
            // UBD mode, low amplitude, 28 Hz, for devices 3 and 1
            exchange(pc, command(new byte[]{0, 0, 1, 12, 1, 28, 0, 0}, 3, 1));
        }
        // The screen leaves its 30 Hz default only for this last command, which lists device 1.
        RemoteJobsTest.waitFor(() -> "28".equals(text(remote, R.id.frequency_tx)));
        assertEquals(app.getString(R.string.amplitude_low), text(remote, R.id.amplitude_tx));
        // level 0.2*(28-25) = 0.6: high bit, UBD type 2, lvl 28+1, 0 s flagged 0x80, param 12
        assertArrayEquals(frame(0x03, 29, 0x80, 12), app.mDataBytes);
    }

    @Test
    public void receiveTaskEndsWhenTheServiceIsDestroyedWhileItRuns() throws Exception {
        ServiceController<UdpService> service = Robolectric.buildService(UdpService.class, udpCommand(1))
                .create().startCommand(0, 1);
        // The executor that runs the UDP receive task, read by reflection.
        ExecutorService task = ReflectionHelpers.getField(service.get(), "mThreadExecutor");
        // Gives the task time to start and block in its receive call before the service is
        // destroyed.
        Thread.sleep(100);
        service.destroy();
        // Passes only when the task finishes within 2 s of destroy.
        assertTrue(task.awaitTermination(2, TimeUnit.SECONDS));
    }

    private void assertUnchanged(UDPManualActivity remote) throws Exception {
        // Waits for any packet to be handled, then runs main-looper work before checking that the
        // frequency is still the 30 Hz default.
        Thread.sleep(300);
        idle();
        assertEquals("30", text(remote, R.id.frequency_tx));
    }

    @Test
    public void heartRateReceiverReadsChannelOneAndNothingFromOtherFrames() {
        // The service is built without being created; frames are fed straight to onDataReceived.
        UdpService receiver = Robolectric.buildService(UdpService.class).get();
        final List<Integer> rates = new ArrayList<>();
        Object screen = new Object() {
            @Subscriber(tag = "Heart_Rate_Tag", mode = ThreadMode.MAIN)
            void onHeartRate(Integer rate) {
                rates.add(rate);
            }
        };
        EventBus.getDefault().register(screen);
        try {
            // dual-channel band frames: channel 1 at byte 10, then a check byte
            receiver.onDataReceived(new byte[]{0x11, 0x4E, 0x07, 0, 0x05, 0x3A, 0x22, 0, 0, 0, 95, 0x21});
            receiver.onDataReceived(new byte[]{0x11, 0x4E, 0x07, 0, 0x05, 0x3A, 0x22, 0, 0, 0, 0, 0x21});
            // a rate above 127 is unsigned
            receiver.onDataReceived(new byte[]{0x11, 0x4E, 0x07, 0, 0x05, 0x3A, 0x22, 0, 0, 0, (byte) 150, 0x21});
            // a frame of neither kind carries no heart rate, whatever its last byte
            receiver.onDataReceived(new byte[]{0x20, 0x01, 0x02, 0x03, 0x31, 0x32, 0x33, 0x00});
            // MAIN-mode subscribers get their events only when the main looper runs.
            idle();
        } finally {
            // Unregistering in finally keeps the subscriber from receiving events in later tests.
            EventBus.getDefault().unregister(screen);
        }
        // The frame with channel 1 at 0 and the frame of the other kind post nothing, leaving only
        // 95 and 150.
        assertEquals(Arrays.asList(95, 150), rates);
    }
}
