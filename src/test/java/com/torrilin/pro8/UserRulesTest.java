/*
 * Robolectric tests that drive the manual mode, login and register screens through helpers shared
 * with AppTestCase and UserJobsTest, then check the stored user record and the dialog shown. The
 * manual-mode test expects the stored average G-factor to change on each amplitude click, and the
 * session time to be written only when the session ends. The login and register tests run tables
 * of bad input, each on a freshly started screen, and expect the matching error string with no
 * screen started.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.Intent;

import com.torrilin.pro8.activity.LoginActivity;
import com.torrilin.pro8.activity.ManualMode2Activity;
import com.torrilin.pro8.activity.RegisterActivity;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.util.LitePalUtil;

import org.junit.Test;
import org.litepal.LitePal;

import static com.torrilin.pro8.UserJobsTest.seed;
import static com.torrilin.pro8.UserJobsTest.type;
import static com.torrilin.pro8.UserJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The G-factor and time record, and the error paths of login and register. */
public class UserRulesTest extends AppTestCase {

    /** Whether a screen was started (the permission requests name none). */
    private static boolean startedScreen(Activity a) {
        // Drains the intents the activity started and returns at the first that names a component.
        // Robolectric removes each intent it hands back, so a later call sees only newer starts.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void manualSessionRecordsAverageGFactorAndTime() {
        seed("dan", "pw", "");
        app.setUserName("dan");
        ManualMode2Activity m = start(ManualMode2Activity.class);
        // Each click changes the stored average at once, before any time has passed.
        click(m, 103);
        assertEquals(1.0f, user("dan").getGf_average(), 0f);
        click(m, R.id.amp_high_btn);
        assertEquals(2.5f, user("dan").getGf_average(), 0f);
        click(m, R.id.amp_low_btn);
        assertEquals(1.8f, user("dan").getGf_average(), 0f);
        // After five seconds of running the total is still 0; only the two clicks that end the
        // session write the 5.
        runFor(5);
        assertEquals(0, user("dan").getTotal_time());
        click(m, 103);
        click(m, 102);
        assertEquals(5, user("dan").getTotal_time());
        assertEquals(1.8f, user("dan").getGf_average(), 0f);

        // a second visit without a session records nothing
        m = start(ManualMode2Activity.class);
        click(m, 102);
        assertEquals(5, user("dan").getTotal_time());
        assertEquals(1.8f, user("dan").getGf_average(), 0f);
    }

    @Test
    public void loginRefusesEmptyUnknownAndWrongInput() {
        seed("eve", "pw", "");
        // Empty fields, an unseeded name and a wrong password must all give the same message, so
        // the dialog never says which part failed.
        String[][] tries = {{"", ""}, {"zoe", "pw"}, {"eve", "bad"}};
        for (String[] t : tries) {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.username_ed, t[0]);
            type(login, R.id.password_ed, t[1]);
            click(login, 103);
            assertEquals(app.getString(R.string.error_username_password), dialogText());
            assertFalse(startedScreen(login));
            assertNull(app.getUserName());
        }
        LoginActivity login = start(LoginActivity.class);
        // An empty name field is reported first; a filled but unknown name then gets its own
        // message.
        click(login, 107);
        assertEquals(app.getString(R.string.input_username), dialogText());
        type(login, R.id.username_ed, "zoe");
        click(login, 107);
        assertEquals(app.getString(R.string.not_username), dialogText());
        assertFalse(startedScreen(login));
    }

    @Test
    public void registerRefusesMismatchMissingAndTakenNames() {
        seed("fay", "pw", "");
        // Columns are name, password, repeated password, question, answer and the name of the
        // expected string resource.
        String[][] tries = {
                {"gus", "a", "b", "q", "x", "password_not_same"},
                {"gus", "", "", "q", "x", "input_password"},
                {"gus", "a", "a", "", "x", "not_password_question"},
                {"fay", "a", "a", "q", "x", "user_name_repeated"}};
        for (String[] t : tries) {
            Activity register = start(RegisterActivity.class);
            type(register, R.id.username_ed, t[0]);
            type(register, R.id.password_ed, t[1]);
            type(register, R.id.password_again_ed, t[2]);
            type(register, R.id.hint_question_ed, t[3]);
            type(register, R.id.hint_answer_ed, t[4]);
            click(register, 103);
            // getIdentifier gives 0 for a misspelt name, and getString then throws, so a bad table
            // entry fails the test.
            int id = app.getResources().getIdentifier(t[5], "string", app.getPackageName());
            assertEquals(app.getString(id), dialogText());
            assertFalse(startedScreen(register));
        }
        LitePalUtil.useUserInfo();
        // None of the tries added a row, and the taken-name try left the seeded password as it
        // was.
        assertEquals(1, LitePal.where().count(User_Info.class));
        assertEquals("pw", user("fay").getPassword());
    }
}
