/*
 * Tests the lock screen: unlocking with a typed code, a session timer that pauses the machine and
 * locks again, and the reader protocol that takes one session off a card. Digits are typed by
 * clicking the keypad buttons that KEYS maps from 0 to 9. Reader traffic is faked by feeding
 * reply() frames to onDataReceived and comparing what the screen leaves in mDataBytes with frames
 * built by sent(). The card test follows one exchange step by step, so each reply answers the
 * request checked just before it.
 */
package com.torrilin.pro8;

import android.widget.EditText;
import android.widget.TextView;

import com.torrilin.pro8.activity.LockActivity;
import com.torrilin.pro8.activity.Pro8Activity;
import com.torrilin.pro8.activity.QuickStartActivity;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The lock screen, its code check and its proTRAC card protocol. */
public class LockJobsTest extends AppTestCase {
    /**
     * The index is the digit: type() picks KEYS[c - '0'], so this order must stay 0 to 9.
     */
    private static final int[] KEYS = {R.id.btn00, R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04,
            R.id.btn05, R.id.btn06, R.id.btn07, R.id.btn08, R.id.btn09};

    /**
     * In frame() byte 4 holds the seconds, with 0x80 on while running and 0x40 once paused;
     * masking with 0xC0 reads just those two bits.
     */
    @Test
    public void codeUnlocksThenTimerPausesSessionAndLocksAgain() throws Exception {
        SharePreferenceUtil.putBoolean(app, "password_on_off", true);
        // With password_time 1 the session still runs at 10 seconds and is paused, with the lock
        // screen requested, at 60 seconds.
        SharePreferenceUtil.putLong(app, "password_time", 1);
        LockActivity lock = follow(start(Pro8Activity.class));
        assertEquals("Please enter your password.", ((TextView) lock.findViewById(R.id.tip_tx)).getText().toString());
        // No password_code is stored in this test, and typing 1234 unlocks the screen.
        type(lock, "1234");
        assertTrue(lock.isFinishing());

        // Attached before the session starts, so the session has the app's port to write to.
        attachSerialPort();
        QuickStartActivity session = start(QuickStartActivity.class);
        runFor(10);
        assertEquals(0x80, app.mDataBytes[4] & 0xC0);
        assertNull(nextStarted(session));
        runFor(50);
        assertEquals(0x40, app.mDataBytes[4] & 0xC0);
        assertEquals(".activity.LockActivity", nextStarted(session));
    }

    /**
     * A wrong code leaves the screen open; five deletes clear four digits with one to spare, so a
     * delete on an empty field must do no harm.
     */
    @Test
    public void codeCheck() throws Exception {
        SharePreferenceUtil.putBoolean(app, "password_on_off", true);
        SharePreferenceUtil.putString(app, "password_code", "5678");
        LockActivity lock = start(LockActivity.class);
        EditText code = lock.findViewById(R.id.password_ed);
        type(lock, "1234");
        assertFalse(lock.isFinishing());
        for (int i = 0; i < 5; i++) {
            click(lock, R.id.delete_btn);
        }
        assertEquals("", code.getText().toString());
        type(lock, "5679");
        click(lock, R.id.delete_btn);
        assertFalse(lock.isFinishing());
        // 5679 with its last digit deleted leaves 567, and the 8 completes the stored 5678, which
        // finishes the screen.
        type(lock, "8");
        assertTrue(lock.isFinishing());

        LockActivity service = start(LockActivity.class);
        // After btn10 the screen accepts 1234 although the stored code is 5678.
        click(service, R.id.btn10);
        type(service, "1234");
        assertTrue(service.isFinishing());
    }

    @Test
    public void cardProtocolGrantsTheCardsMinutes() throws Exception {
        SharePreferenceUtil.putBoolean(app, "protrac_on_off", true);
        LockActivity lock = start(LockActivity.class);
        assertEquals("Please present your proTRAC.", ((TextView) lock.findViewById(R.id.tip_tx)).getText().toString());
        // the reader port has opened: ask for a card, log in to block 4 with the default key, read it
        lock.onSuccess(new File(Constants.PROTRAC_SERIALPORT_DEVICE));
        // sent(0x01, 0x10, 0x01, 0x00) gives 20 01 10 01 00 EF 03: the payload XOR is 0x10 and its
        // inverse 0xEF.
        assertArrayEquals(sent(0x01, 0x10, 0x01, 0x00), lock.mDataBytes);
        // closing a screen whose reader port had opened ends its writing thread
        ActivityController<LockActivity> closed = Robolectric.buildActivity(LockActivity.class).setup();
        closed.get().onSuccess(new File(Constants.PROTRAC_SERIALPORT_DEVICE));
        Thread writer = ReflectionHelpers.getField(closed.get(), "mWriteThread");
        closed.destroy();
        // join waits at most two seconds, so a writer that never ends fails the assertion below
        // instead of hanging the test.
        writer.join(2000);
        assertFalse(writer.isAlive());
        // reply() prepends address 0x01 and drops the 0x20 start byte, so this arrives as 01 00 04
        // 01 02 03 04 FE 03; the XOR of 01 00 04 01 02 03 04 is 0x01, inverted 0xFE.
        lock.onDataReceived(reply(0x00, 0x04, 1, 2, 3, 4));
        assertArrayEquals(sent(0x01, 0x73, 0x08, 0x04, 0x01, 0, 0, 0, 0, 0, 0), lock.mDataBytes);
        lock.onDataReceived(reply(0x00));
        byte[] read = sent(0x01, 0x46, 0x01, 0x04);
        assertArrayEquals(read, lock.mDataBytes);

        // a block without the mark, or with no sessions left, is refused
        lock.onDataReceived(reply(0x00, 0x10, 5, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("Invalid or empty TAG,Please contact your instructor.", confirmShownDialog());
        lock.onDataReceived(reply(0x00, 0x10, 0, 30, 0xA1, 0xB2, 0xC3, 0xD4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("Invalid or empty TAG,Please contact your instructor.", confirmShownDialog());
        // A refused block leaves the read request as the last frame, so the screen does not move
        // on to writing.
        assertArrayEquals(read, lock.mDataBytes);

        // 5 sessions of 30 minutes: one session is taken off and written back
        lock.onDataReceived(reply(0x00, 0x10, 5, 30, 0xA1, 0xB2, 0xC3, 0xD4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Only the session count changes, from 5 to 4; the minutes, the four mark bytes and the
        // zeros are written back as they were read.
        assertArrayEquals(sent(0x01, 0x47, 0x11, 0x04, 4, 30, 0xA1, 0xB2, 0xC3, 0xD4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                lock.mDataBytes);
        lock.onDataReceived(reply(0x00));
        // A success reply to the write clears mDataBytes, so nothing more is queued for the
        // reader.
        assertNull(lock.mDataBytes);
        assertEquals("Exercise time: 30 mins.\nRemaining sessions: 4 Times.\nPlaese click OK to start.", confirmShownDialog());
        assertTrue(lock.isFinishing());
        // The card's 30 minutes run on the looper clock: after 1799 s no lock screen is requested,
        // after 1800 s it is.
        runFor(30 * 60 - 1);
        assertNull(nextStarted(lock));
        runFor(1);
        assertEquals(".activity.LockActivity", nextStarted(lock));
    }

    private void type(LockActivity lock, String digits) {
        for (char c : digits.toCharArray()) {
            click(lock, KEYS[c - '0']);
        }
    }

    /** Text of the dialog on show, which is then confirmed. */
    private String confirmShownDialog() {
        // Requiring a showing dialog keeps an older, dismissed one from being read by mistake.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String text = dialogText();
        confirmDialog();
        return text;
    }

    /** A frame to the reader: 0x20, the bytes, their inverted xor, 0x03. */
    private static byte[] sent(int... bytes) {
        // Room for the payload plus the start byte, the checksum and the end byte.
        byte[] frame = new byte[bytes.length + 3];
        frame[0] = 0x20;
        int xor = 0;
        for (int i = 0; i < bytes.length; i++) {
            frame[i + 1] = (byte) bytes[i];
            xor ^= bytes[i];
        }
        // The checksum is the bitwise inverse of the payload's XOR; the start byte is not part of
        // it.
        frame[bytes.length + 1] = (byte) ~xor;
        frame[bytes.length + 2] = 0x03;
        return frame;
    }

    /** A reply from reader 0x01: status and data, inverted xor, 0x03. */
    private static byte[] reply(int... bytes) {
        // The reply is built as a sent frame with 0x01 in front, then its first byte is cut, so
        // replies begin with the address.
        int[] withAddress = new int[bytes.length + 1];
        withAddress[0] = 0x01;
        System.arraycopy(bytes, 0, withAddress, 1, bytes.length);
        byte[] frame = sent(withAddress);
        return Arrays.copyOfRange(frame, 1, frame.length);
    }
}
