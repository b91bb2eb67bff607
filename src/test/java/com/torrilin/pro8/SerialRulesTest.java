package com.torrilin.pro8;

import android.os.Looper;

import com.torrilin.pro8.activity.ManualMode2Activity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.torrilin.pro8.SessionJobsTest.assertFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The frame, key-panel and cable rules of SerialPortActivity, and the app's send loop. */
public class SerialRulesTest extends AppTestCase {

    @Test
    public void framesCarryTypeFlagSecondsWithinTheMinuteParamAndXor() {
        ManualMode2Activity manual = start(ManualMode2Activity.class);
        // idle type 0 flags the seconds with 0x40; a level below 4 sets bit 0 of the type byte
        assertFrame(app, 0x01, 31, 0x40 | 30, 10);
        click(manual, R.id.add_time_btn);
        assertFrame(app, 0x01, 31, 0x40 | 45, 10);
        click(manual, R.id.add_time_btn);
        // an exact minute is sent as 60, not 0
        assertFrame(app, 0x01, 31, 0x40 | 60, 10);
        click(manual, R.id.add_time_btn);
        assertFrame(app, 0x01, 31, 0x40 | 15, 10);
        click(manual, R.id.amp_high_btn);
        click(manual, R.id.medium_btn);
        // level 4 leaves bit 0 clear; the param byte carries the level chosen
        assertFrame(app, 0x00, 31, 0x40 | 15, 5);
        click(manual, 103);
        // running type 2 flags the seconds with 0x80
        assertFrame(app, 0x02, 31, 0x80 | 15, 5);
        click(manual, 103);
        // stopped: 0 seconds stay 0
        assertFrame(app, 0x00, 31, 0x40, 5);
        // XOR of bytes 1..5, the 0xAA header left out
        assertEquals((byte) 0x68, app.mDataBytes[6]);
    }

    @Test
    public void keyPanelFiresOncePerPressAndCableFramesFeedTheForceBars() {
        ManualMode2Activity manual = start(ManualMode2Activity.class);
        panel(manual, 0x01, 0x32);
        assertEquals("Stop", text(manual, 103));
        click(manual, 103);
        // START still held: no second start
        panel(manual, 0x01, 0x32);
        assertEquals("Go", text(manual, 103));
        panel(manual, 0x00, 0x00);
        panel(manual, 0x01, 0x32);
        assertEquals("Stop", text(manual, 103));
        // the mask alone, or a frame not closed by 0x0B or not of kind 0x35, is no key
        panel(manual, 0x02, 0x32);
        manual.onDataReceived(new byte[]{0, 0x35, 0, 0, 0, 0, 0, 0, 0, 0x02, 0x31, 0x0A});
        manual.onDataReceived(new byte[]{0, 0x36, 0, 0, 0, 0, 0, 0, 0, 0x02, 0x31, 0x0B});
        idle();
        assertEquals("Stop", text(manual, 103));
        panel(manual, 0x03, 0x31);
        assertEquals("Go", text(manual, 103));

        manual.onDataReceived(new byte[]{0, 0x10, (byte) 0x91, (byte) 0xC1, (byte) 0x91, (byte) 0xC1, 0x0B});
        idle();
        assertEquals("", text(manual, R.id.left_value));
        // left 4546 over 32767 -> 90; right 2000 over -> 39, at most 54 shows 0
        manual.onDataReceived(new byte[]{0, 0x10, (byte) 0x91, (byte) 0xC1, (byte) 0x87, (byte) 0xCF, 0x09});
        idle();
        assertEquals("9.2", text(manual, R.id.left_value));
        assertEquals("0.0", text(manual, R.id.right_value));
    }

    @Test
    public void sendLoopWritesTheCurrentFrameToTheMachine() throws Exception {
        File device = attachSerialPort();
        ManualMode2Activity manual = start(ManualMode2Activity.class);
        click(manual, 103);
        byte[] frame = app.mDataBytes;
        // one 350 ms send period passes, less than the session's first second
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        byte[] written = new byte[0];
        for (int i = 0; i < 200 && written.length < 7; i++) {
            Thread.sleep(50);
            written = Files.readAllBytes(device.toPath());
        }
        assertArrayEquals(frame, Arrays.copyOf(written, 7));
    }
}
