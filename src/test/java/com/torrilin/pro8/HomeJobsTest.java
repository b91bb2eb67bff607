/*
 * Drives the app's first screens through Robolectric: the start screen, the disclaimer, country
 * and language choice, and the main menu. Each test writes the preferences that decide the route,
 * starts an activity with start() and presses views by id with click(). It then checks where the
 * app goes next, either by taking the recorded intent with nextIntent() or by starting it with
 * follow() from AppTestCase. Robolectric's shadow hands out each started intent only once, in the
 * order the screen asked, so consecutive checks must read intents in that same order.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrilin.pro8.activity.DisclaimerActivity;
import com.torrilin.pro8.activity.LockActivity;
import com.torrilin.pro8.activity.MachineSetActivity;
import com.torrilin.pro8.activity.MainActivity;
import com.torrilin.pro8.activity.PrepareRecoverActivity;
import com.torrilin.pro8.activity.Pro8Activity;
import com.torrilin.pro8.activity.ProgramSelectActivity;
import com.torrilin.pro8.activity.SelectCountryActivity;
import com.torrilin.pro8.bean.Pro7Data;
import com.torrilin.pro8.service.UdpService;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, disclaimer, country and language, main menu. */
public class HomeJobsTest extends AppTestCase {

    /**
     * With the disclaimer not yet accepted and the card option on, the start screen asks for the
     * lock screen first and the disclaimer second; the last lines show that with both preferences
     * flipped it asks for nothing.
     */
    @Test
    public void startOpensHomeUdpServiceLockAndDisclaimer() throws Exception {
        SharePreferenceUtil.putBoolean(app, "again_login", false);
        SharePreferenceUtil.putBoolean(app, "protrac_on_off", true);
        Pro8Activity home = start(Pro8Activity.class);
        assertEquals(app.getString(R.string.manual), ((Button) home.findViewById(2020)).getText().toString());
        // nextIntent takes the first recorded request off the shadow's queue, so this call
        // consumes the lock screen's intent and the next call gets the disclaimer's.
        assertEquals(LockActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        Intent disclaimer = nextIntent(home);
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertTrue(disclaimer.getBooleanExtra("First_Start", false));

        // The service intent is read from the application's shadow, not the activity's, and keeps
        // its flag inside a nested bundle named udp.
        Intent udp = shadowOf(app).getNextStartedService();
        assertEquals(2, udp.getBundleExtra("udp").getInt("udp_flag"));
        // startCommand(0, 1) passes flags 0 and start id 1; the test only checks that the service
        // holds a serial port manager once it has run, then destroys it.
        ServiceController<UdpService> service = Robolectric.buildService(UdpService.class, udp).create().startCommand(0, 1);
        assertNotNull(ReflectionHelpers.getField(service.get(), "mSerialPortManager"));
        service.destroy();

        SharePreferenceUtil.putBoolean(app, "again_login", true);
        SharePreferenceUtil.putBoolean(app, "protrac_on_off", false);
        // nextStarted looks at the activity's shadow and then the application's, so null means
        // neither recorded any start.
        assertNull(nextStarted(start(Pro8Activity.class)));
    }

    /**
     * Opened at first start, the disclaimer hides view 102 and is closed by 103, which stores the
     * acceptance; opened from settings it hides 103 instead and closes with 102.
     */
    @Test
    public void disclaimerAcceptedOnceAndReadableFromSettings() throws Exception {
        SharePreferenceUtil.putBoolean(app, "again_login", false);
        DisclaimerActivity first = follow(start(Pro8Activity.class));
        assertEquals(View.GONE, first.findViewById(102).getVisibility());
        click(first, 103);
        assertTrue(first.isFinishing());
        // The accept click sets this preference back to true, so a second start screen asks for
        // nothing.
        assertTrue(SharePreferenceUtil.getBoolean(app, "again_login"));
        assertNull(nextStarted(start(Pro8Activity.class)));

        MachineSetActivity settings = start(MachineSetActivity.class);
        click(settings, R.id.disclaimer_btn);
        DisclaimerActivity readOnly = follow(settings);
        assertEquals(View.GONE, readOnly.findViewById(103).getVisibility());
        ViewGroup content = readOnly.findViewById(R.id.content_layout);
        assertEquals(app.getString(R.string.disclaimer_content), ((TextView) content.getChildAt(0)).getText().toString());
        click(readOnly, 102);
        assertTrue(readOnly.isFinishing());
    }

    /**
     * The prepare screen and settings are only checked for which screen they ask for; the pick
     * made from the home screen is then followed into stored preferences, the restarted screen's
     * locale and the program titles.
     */
    @Test
    public void countryPickIsStoredAndTextsAndDataFollowIt() throws Exception {
        PrepareRecoverActivity prepare = start(PrepareRecoverActivity.class);
        click(prepare, 1007);
        assertEquals(".activity.SelectCountryActivity", nextStarted(prepare));
        MachineSetActivity settings = start(MachineSetActivity.class);
        click(settings, R.id.language_country_btn);
        assertEquals(".activity.LanguageCountryActivity", nextStarted(settings));

        Pro8Activity home = start(Pro8Activity.class);
        click(home, 1007);
        SelectCountryActivity pick = follow(home);
        RecyclerView flags = pick.findViewById(R.id.recy_view);
        // Child 1 of the recycler must be the German entry, so the order of the flag list decides
        // this test.
        View germany = flags.getChildAt(1);
        assertEquals("Deutsch", ((TextView) germany.findViewById(R.id.str)).getText().toString());
        germany.performClick();
        idle();
        assertEquals("de", SharePreferenceUtil.getString(app, "language"));
        assertEquals("DE", SharePreferenceUtil.getString(app, "country"));
        assertTrue(pick.isFinishing());
        // The pick screen finishes and asks for a new home screen, whose configuration must now
        // carry the stored language and country.
        Pro8Activity newHome = follow(pick);
        assertEquals(new Locale("de", "DE"), newHome.getResources().getConfiguration().locale);

        ContentValues title = new ContentValues();
        title.put("title", "Kraft");
        // Changing only the DE rows of type 7 lets the list show that it reads rows for the chosen
        // country; 7 is also the Data_Type the list is opened with.
        LitePal.updateAll(Pro7Data.class, title, "country = ? and type_id = ?", "DE", "7");
        Intent programs = new Intent(app, ProgramSelectActivity.class).putExtra("Data_Type", 7);
        ProgramSelectActivity list = start(ProgramSelectActivity.class, programs);
        // Idling runs what the list posted to the main looper before its buttons are read.
        idle();
        assertEquals("Kraft", ((Button) list.findViewById(R.id.btn01)).getText().toString());
    }

    /**
     * Walks from the home screen through the prepare screen to the main menu, then presses each
     * menu id in turn and checks the screen each press asks for.
     */
    @Test
    public void mainMenuOpensItsScreens() throws Exception {
        PrepareRecoverActivity prepare = follow(clicked(start(Pro8Activity.class), R.id.pro8_btn));
        MainActivity main = follow(clicked(prepare, 1006));
        // stop frame: type 0 with level 1, 30 Hz, no seconds, param 10
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x32, 1, 31, 0x40, 10, (byte) (0x32 ^ 1 ^ 31 ^ 0x40 ^ 10)}, app.mDataBytes);

        // ids and screens are read pairwise, so both arrays must keep the same order and length.
        int[] ids = {1002, 1003, 1004, 1005, 1000, 1001, 0x3E7};
        String[] screens = {"ProgramActivity", "ProgramSelectActivity", "ManualMode2Activity",
                "SingleMotionActivity", "DataListActivity", "LoginActivity", "LoginActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            Intent next = nextIntent(main);
            // The regex strips everything up to the last dot, so only the simple class name is
            // compared.
            assertEquals(screens[i], next.getComponent().getClassName().replaceAll(".*\\.", ""));
            // Only 1003 and 1000 carry Data_Type, 7 and 1 in turn; 0x3E7 carries Type 3 to the
            // login screen.
            if (ids[i] == 1003 || ids[i] == 1000) {
                assertEquals(ids[i] == 1003 ? 7 : 1, next.getIntExtra("Data_Type", 0));
            } else if (ids[i] == 0x3E7) {
                assertEquals(3, next.getIntExtra("Type", 0));
            }
        }
        // Once a user name is set, the same 1001 press leads to the user info screen instead of
        // login.
        app.setUserName("anna");
        click(main, 1001);
        assertEquals(".activity.UserInfoActivity", nextStarted(main));
        click(main, 1006);
        assertTrue(main.isFinishing());

        // Jump_Type 1 makes a freshly started menu ask for the login screen at once.
        MainActivity afterEdit = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Jump_Type", 1));
        assertEquals(".activity.LoginActivity", nextStarted(afterEdit));
    }

    /**
     * Returns the same activity so a click and follow() can be chained in one expression.
     */
    private <T extends Activity> T clicked(T activity, int id) {
        click(activity, id);
        return activity;
    }

    /**
     * Reads only the activity's own queue, unlike nextStarted, which falls back to the
     * application's.
     */
    private Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
