package com.torrilin.pro8;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kongqw.serialportlibrary.SerialPortManager;
import com.torrilin.pro8.activity.SerialPortActivity;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the app's tests: the app as the manifest starts it, on the design screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public abstract class AppTestCase {
    protected Pro7Application app;

    @Before
    public void setUpApp() {
        app = (Pro7Application) RuntimeEnvironment.getApplication();
        // The disclaimer has been accepted, unless a test clears this.
        SharePreferenceUtil.putBoolean(app, "again_login", true);
        // As granted on the machine, so no permission request comes between the screens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        // Static state outlives a test: screens of earlier tests must not hear this one's events.
        ((List<?>) ReflectionHelpers.getField(EventBus.getDefault(), "mSubscribers")).clear();
        ReflectionHelpers.setStaticField(ClientManager.class, "sClient", null);
    }

    /** Puts a file in place of the machine's serial device and returns it. */
    protected File attachSerialPort() throws Exception {
        File device = File.createTempFile("ttySAC1", null);
        device.deleteOnExit();
        attach(device);
        return device;
    }

    /** Puts a FIFO in place of the machine's serial device: what the test writes, the app reads. */
    protected OutputStream attachSerialLine() throws Exception {
        File device = new File(app.getCacheDir(), "ttySAC1");
        new ProcessBuilder("mkfifo", device.getPath()).start().waitFor();
        attach(device);
        return new FileOutputStream(device);
    }

    private void attach(File device) {
        SerialPortManager manager = new SerialPortManager();
        manager.openSerialPort(device, 9600);
        ReflectionHelpers.setField(app, "mSerialPortManager", manager);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Name of the activity that {@code from} asked for last, or null. */
    protected String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the confirm button of the dialog shown last. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the dialog shown last. */
    protected static String dialogText() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tx));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A frame to the machine: AA 32 type level seconds param, then the XOR of bytes 1 to 5. */
    protected static byte[] frame(int type, int level, int seconds, int param) {
        byte[] f = {(byte) 0xAA, 0x32, (byte) type, (byte) level, (byte) seconds, (byte) param, 0};
        f[6] = (byte) (f[1] ^ f[2] ^ f[3] ^ f[4] ^ f[5]);
        return f;
    }

    /** A key-panel frame from the machine: byte 9 the key mask, byte 10 the key code. */
    protected static byte[] panelFrame(int mask, int code) {
        return new byte[]{0, 0x35, 0, 0, 0, 0, 0, 0, 0, (byte) mask, (byte) code, 0x0B};
    }

    /** The key panel reports this mask and code to the screen. */
    protected void panel(SerialPortActivity screen, int mask, int code) {
        screen.onDataReceived(panelFrame(mask, code));
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on. */
    protected void runFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
