/*
 * Checks three settings rules through their screens. The inactivity timeout closes every open
 * screen and starts home. The minute picker stores its value under a key chosen by the screen that
 * opened it. The service list's entries open screens with ser_id, Type and other extras. Simulated
 * time comes from runFor, touches are dispatched as MotionEvents, and each opened intent is taken
 * from the application's started-activity queue.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrilin.pro8.activity.*;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static com.torrilin.pro8.AdminJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules under the settings: inactivity timeout, minutes per type, service-list branching. */
public class SettingsRulesTest extends AppTestCase {

    @Test
    public void inactivityTimeoutGoesHomeUnlessTouched() throws Exception {
        SoundSetActivity off = start(SoundSetActivity.class);
        runFor(10 * 60);
        assertFalse(off.isFinishing());

        SharePreferenceUtil.putBoolean(app, "time_out_feature_on_off", true);
        SharePreferenceUtil.putLong(app, "time_out_feature_time", 2);
        Pro8Activity home = start(Pro8Activity.class);
        SoundSetActivity screen = start(SoundSetActivity.class);
        runFor(100);
        touch(screen, MotionEvent.ACTION_DOWN);
        runFor(60);
        touch(screen, MotionEvent.ACTION_UP);
        runFor(119);
        assertFalse(screen.isFinishing());
        runFor(2);
        // The timeout finishes every screen opened before, including the first SoundSetActivity
        // and home, and starts a new Pro8Activity.
        assertTrue(screen.isFinishing() && off.isFinishing() && home.isFinishing());
        assertEquals(Pro8Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the home screen itself does not count down
        Pro8Activity next = start(Pro8Activity.class);
        runFor(10 * 60);
        assertFalse(next.isFinishing());
    }

    @Test
    public void minutesAreStoredUnderTheirType() throws Exception {
        // The three openers show 20, 20 and the stored timeout of 2. One add press each stores 21
        // under password_time and protrac_time and 3 under time_out_feature_time.
        SharePreferenceUtil.putLong(app, "time_out_feature_time", 2);
        Activity[] from = {start(PasswordProtectActivity.class), start(ProTracOnOffActivity.class),
                start(ProTracOnOffActivity.class, new Intent(app, ProTracOnOffActivity.class).putExtra("Type", 1))};
        int[] row = {R.id.password_time_layout, R.id.protrac_time_layout, R.id.protrac_time_layout};
        String[] shown = {"20", "20", "2"};
        for (int i = 0; i < 3; i++) {
            click(from[i], row[i]);
            PasswordTimeSetActivity minutes = follow(from[i]);
            assertTrue(texts(minutes).contains(shown[i]));
            click(minutes, R.id.add_btn);
            go(minutes);
        }
        assertEquals(21, SharePreferenceUtil.getLong(app, "password_time", -1));
        assertEquals(21, SharePreferenceUtil.getLong(app, "protrac_time", -1));
        assertEquals(3, SharePreferenceUtil.getLong(app, "time_out_feature_time", -1));
        // one minute is the least
        click(from[2], R.id.protrac_time_layout);
        PasswordTimeSetActivity minutes = follow(from[2]);
        for (int i = 0; i < 3; i++) {
            click(minutes, R.id.sub_btn);
        }
        go(minutes);
        assertEquals(1, SharePreferenceUtil.getLong(app, "time_out_feature_time", -1));
    }

    @Test
    public void serviceEntriesOpenTheirScreens() throws Exception {
        SharePreferenceUtil.putString(app, "country", "DE");
        ServiceListActivity top = start(ServiceListActivity.class);
        idle();
        // Only these five names are kept from the screen's texts, so other views do not disturb
        // the order check.
        List<String> names = List.of("Demo mode", "Machine information", "Maintenance", "Troubleshooting", "Reset");
        // this country's top entries only, in ser_id order
        assertEquals(names, texts(top).stream().filter(names::contains).collect(Collectors.toList()));
        assertOpens(open(top, "Demo mode"), SizzleLoopActivity.class, "ser_id", 0);
        assertOpens(open(top, "Troubleshooting"), ServiceListActivity.class, "ser_id", 10);

        // Machine information (ser_id 2) leads to Contact, which opens DataInfoActivity with
        // ser_id 4, Data_Type 2 and its title; that page mentions the dealer.
        Intent contact = open(sub(top, "Machine information", 2), "Contact");
        assertOpens(contact, DataInfoActivity.class, "ser_id", 4);
        assertEquals(2, contact.getIntExtra("Data_Type", 0));
        assertEquals("Contact", contact.getStringExtra("Title"));
        DataInfoActivity page = start(DataInfoActivity.class, contact);
        idle();
        assertTrue(texts(page).toString().contains("contact your dealer"));

        // The Maintenance and Reset lists send Exit to Android and Factory reset to LoginActivity
        // with Types 1 and 5.
        assertOpens(open(sub(top, "Maintenance", 6), "Exit to Android"), LoginActivity.class, "Type", 1);
        ServiceListActivity reset = sub(top, "Reset", 14);
        assertOpens(open(reset, "Factory reset"), LoginActivity.class, "Type", 5);
        assertOpens(open(reset, "About factory reset"), DataInfoActivity.class, "ser_id", 15);
    }

    /**
     * Clicks the entry by its text and takes the intent it started; getNextStartedActivity removes
     * that intent from the queue, so each start is read once.
     */
    private Intent open(Activity list, String name) {
        clickText(list, name);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens a sub-list, checks that it carries the expected ser_id, and builds the list from that
     * same intent so its entries load.
     */
    private ServiceListActivity sub(Activity list, String name, int serId) {
        Intent intent = open(list, name);
        assertOpens(intent, ServiceListActivity.class, "ser_id", serId);
        ServiceListActivity sub = start(ServiceListActivity.class, intent);
        idle();
        return sub;
    }

    /**
     * The class name must match, and getIntExtra reads a missing extra as 0.
     */
    private static void assertOpens(Intent intent, Class<?> cls, String key, int value) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getIntExtra(key, 0));
    }

    /**
     * Down time and event time are both now, and the event goes through the activity's
     * dispatchTouchEvent at (10, 10).
     */
    private static void touch(Activity activity, int action) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
