/*
 * Runs the user account screens end to end: registering with a profile photo, logging in via a
 * password hint, logging out, and showing, resetting and editing a profile with its favourites.
 * The helpers select the user database with useUserInfo before seeding or reading User_Info and
 * User_Collect rows through LitePal. They also set text fields directly and lay out RecyclerViews
 * so that their rows can be clicked. Results are checked both on screen and in the stored rows,
 * and the app's current user name ties login, profile and logout together.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilin.pro8.activity.LoginActivity;
import com.torrilin.pro8.activity.MainActivity;
import com.torrilin.pro8.activity.UserInfoActivity;
import com.torrilin.pro8.bean.User_Collect;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, login and logout, profile and favourites. */
public class UserJobsTest extends AppTestCase {

    /**
     * Each call queries again, so a test sees whatever the screens saved since the last read.
     */
    static User_Info user(String name) {
        LitePalUtil.useUserInfo();
        return LitePal.where("username = ?", name).findFirst(User_Info.class);
    }

    static void seed(String name, String password, String country) {
        User_Info u = new User_Info();
        u.setUsername(name);
        u.setPassword(password);
        u.setHint_question("pet");
        u.setHint_answer("rex");
        // country is set directly on the field by reflection; login later splits a value such as
        // fr_FR into language fr and country FR.
        ReflectionHelpers.setField(u, "country", country);
        LitePalUtil.useUserInfo();
        u.save();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }


    /**
     * A RecyclerView creates view holders only after layout, so it is measured and laid out in a
     * 1000×2000 box first. A position outside what fits has no holder, and reading itemView then
     * throws NullPointerException.
     */
    static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    void clickRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
        idle();
    }

    /**
     * album_btn starts a picker, and the returned content URI has no row in the test's resolver;
     * the screen must stay open.
     */
    void pickUnknownImage(Activity a) {
        click(a, R.id.album_btn);
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertFalse(a.isFinishing());
    }

    // the legacy graphics shadows cannot decode a photo from a file, as the profile shows it
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registersANewUserWithProfile() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register_btn);
        Activity register = follow(login);
        type(register, R.id.username_ed, "anna");
        type(register, R.id.password_ed, "pw1");
        type(register, R.id.password_again_ed, "pw1");
        type(register, R.id.hint_question_ed, "pet");
        type(register, R.id.hint_answer_ed, "rex");
        // Button 103 saves the account at once, so the password is already in the database before
        // the profile screen is followed.
        click(register, 103);
        assertEquals("pw1", user("anna").getPassword());
        Activity set = follow(register);

        // a picked image that the gallery gives no row for leaves the photo as it was
        pickUnknownImage(set);
        // The camera result carries a 4×4 bitmap in its data extra; the profile saves it to the
        // file named by head_img, which is checked non-empty below.
        click(set, R.id.canera_btn);
        Intent camera = shadowOf(set).getNextStartedActivity();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(set).receiveResult(camera, Activity.RESULT_OK, photo);
        type(set, R.id.name_ed, "Anna");
        type(set, R.id.age_ed, "30");
        type(set, R.id.weight_ed, "150");
        // type_btn switches the weight unit to lb, row 1 of the language dialog gives Deutsch with
        // country de_DE, and male_rb stores sex 1.
        click(set, R.id.type_btn);
        click(set, R.id.language_ed);
        clickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recy_view), 1);
        click(set, R.id.male_rb);
        click(set, 103);
        assertEquals(app.getString(R.string.register_success), dialogText());
        confirmDialog();
        assertTrue(set.isFinishing());

        User_Info u = user("anna");
        assertEquals("Anna", u.getName());
        assertEquals("30", u.getAge());
        assertEquals("150", u.getWeight());
        assertEquals("lb", ReflectionHelpers.getField(u, "weight_type"));
        assertEquals("de_DE", u.getCountry());
        assertEquals("Deutsch", u.getLanguage());
        assertEquals(1, u.getSex());
        assertEquals("rex", u.getHint_answer());
        assertTrue(new File(u.getHead_img()).length() > 0);

        // logs in: the profile shows the photo
        type(login, R.id.username_ed, "anna");
        type(login, R.id.password_ed, "pw1");
        click(login, 103);
        UserInfoActivity info = follow(login);
        assertNotNull(((ImageView) info.findViewById(R.id.head_img)).getDrawable());
    }

    @Test
    public void logsInRecoversPasswordAndLogsOff() throws Exception {
        seed("ben", "secret", "fr_FR");
        MainActivity main = start(MainActivity.class);
        click(main, 1001);
        LoginActivity login = follow(main);
        type(login, R.id.username_ed, "ben");
        // Button 107 opens the hint screen, which puts the stored question into username_ed; the
        // right answer, rex, brings up a dialog showing the password.
        click(login, 107);
        Activity hint = follow(login);
        assertEquals("pet", text(hint, R.id.username_ed));
        type(hint, R.id.password_ed, "rex");
        click(hint, 103);
        assertEquals(app.getString(R.string.password) + "secret", dialogText());

        type(login, R.id.password_ed, "secret");
        // Logging in sets the app's user name and splits the row's fr_FR into language fr and
        // country FR.
        click(login, 103);
        assertEquals("ben", app.getUserName());
        assertEquals("fr", SharePreferenceUtil.getString(app, "language", ""));
        assertEquals("FR", SharePreferenceUtil.getString(app, "country", ""));
        assertTrue(login.isFinishing());
        UserInfoActivity info = follow(login);
        assertEquals("User: ben", text(info, R.id.base_title_tx));

        // Logout (102) asks first; once confirmed, the user name is null, home is started and the
        // profile finishes.
        click(info, 102);
        assertEquals(app.getString(R.string.exit_logon), dialogText());
        confirmDialog();
        assertNull(app.getUserName());
        assertEquals(".activity.Pro8Activity", nextStarted(info));
        assertTrue(info.isFinishing());
    }

    /**
     * Finds the first touchable TextView whose text equals the string resource, clicks it and
     * idles; throws AssertionError when none matches.
     */
    void clickText(Activity a, int resId) {
        String text = a.getString(resId);
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * The type is passed as text because the where arguments are strings.
     */
    static int collects(int type) {
        LitePalUtil.useUserInfo();
        return LitePal.where("username = ? and type = ?", "cara", "" + type).count(User_Collect.class);
    }

    @Test
    public void showsProfileKeepsFavouritesAndEditsIt() throws Exception {
        seed("cara", "pw", "en_US");
        ContentValues v = new ContentValues();
        v.put("name", "Cara");
        v.put("surname", "Doe");
        v.put("age", "41");
        v.put("weight", "60");
        v.put("height", "170");
        v.put("language", "English (US)");
        // updateAll writes the profile fields straight into cara's row. total_time 3725 is 3600 +
        // 120 + 5 seconds, shown as 1H2M5S.
        v.put("gf_average", 5.5f);
        v.put("total_time", 3725);
        LitePal.updateAll(User_Info.class, v, "username = ?", "cara");
        app.setUserName("cara");
        UserInfoActivity info = start(UserInfoActivity.class);
        idle();
        assertEquals("Cara Doe", text(info, R.id.username_tx));
        assertEquals("41 60 170", text(info, R.id.age_tx) + " " + text(info, R.id.weight_tx) + " " + text(info, R.id.height_tx));
        assertEquals("Average G-factor: 5.5", text(info, R.id.g_factor_tx));
        assertEquals("Total work time: 1H2M5S", text(info, R.id.total_time_tx));
        // reset_btn, once confirmed, zeroes the G-factor and total time in the row and refreshes
        // the text to 0H0M0S.
        click(info, R.id.reset_btn);
        confirmDialog();
        assertEquals(0f, user("cara").getGf_average(), 0f);
        assertEquals(0, user("cara").getTotal_time());
        assertEquals("Total work time: 0H0M0S", text(info, R.id.total_time_tx));

        // favourites: two motions of group 1, then one program of the feel-good list
        click(info, 1090);
        Activity types = follow(info);
        clickText(types, R.string.motion_sz);
        Activity grid = follow(types);
        idle();
        RecyclerView gridView = grid.findViewById(R.id.recy_view);
        clickRow(gridView, 0);
        clickRow(gridView, 1);
        click(grid, 103);
        assertEquals(String.format(app.getString(R.string.add_success), 2), dialogText());
        confirmDialog();
        RecyclerView list = info.findViewById(R.id.recy_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // After love_setMeal_btn the list shows programs: one program from the good list adds one
        // type-2 row, and the list shows just that one.
        click(info, R.id.love_setMeal_btn);
        click(info, 1090);
        Activity programs = follow(info);
        clickText(programs, R.string.good);
        Activity data = follow(programs);
        idle();
        clickRow((RecyclerView) data.findViewById(R.id.recy_view), 0);
        click(data, 103);
        confirmDialog();
        assertEquals(1, collects(2));
        assertEquals(1, list.getAdapter().getItemCount());

        // start a favourite, delete one
        click(info, R.id.love_motion_btn);
        // With motions shown again, row 1 and 103 start the favourite whose ex_id equals the
        // data_id of the second type-1 row.
        clickRow(list, 1);
        click(info, 103);
        Intent started = shadowOf(info).getNextStartedActivity();
        LitePalUtil.useUserInfo();
        User_Collect second = LitePal.where("type = ?", "1").find(User_Collect.class).get(1);
        assertEquals(second.getData_id(), started.getIntExtra("ex_id", -1));
        // 1080 brings up the delete buttons, and deleting row 0 leaves one type-1 favourite.
        click(info, 1080);
        row(list, 0).findViewById(R.id.delete_btn).performClick();
        idle();
        assertEquals(1, collects(1));
        assertEquals(app.getString(R.string.delete_success), dialogText());

        // edit name and password
        click(info, R.id.head_img);
        Activity modify = follow(info);
        assertEquals("Doe", text(modify, R.id.surname_ed));
        pickUnknownImage(modify);
        type(modify, R.id.name_ed, "Carla");
        type(modify, R.id.password_ed, "new");
        // Mismatched passwords are refused with password_not_same. Matching ones save the name and
        // password, log the user out and start a screen with Jump_Type 1.
        type(modify, R.id.password_again_ed, "nwe");
        click(modify, 103);
        assertEquals(app.getString(R.string.password_not_same), dialogText());
        confirmDialog();
        type(modify, R.id.password_again_ed, "new");
        click(modify, 103);
        assertEquals(app.getString(R.string.setup_ok), dialogText());
        confirmDialog();
        assertEquals("Carla", user("cara").getName());
        assertEquals("new", user("cara").getPassword());
        assertNull(app.getUserName());
        assertEquals(1, shadowOf(modify).getNextStartedActivity().getIntExtra("Jump_Type", 0));
    }
}
