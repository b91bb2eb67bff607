/*
 * Robolectric tests that seed the LitePal database, start the program and motion screens with the
 * intent extras they read, and check what those screens show, enable or start next. The frequency
 * tests also check the serial frame each screen leaves in app.mDataBytes, so they call
 * attachSerialPort first. Each helper that writes rows calls LitePalUtil.useDefault() before
 * LitePal, so the screens query the rows the test just wrote. Expected frames give the frequency
 * byte as the shown Hz plus one, and the seconds byte flagged 0x80 while running and 0x40 while
 * idle.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.torrilin.pro8.activity.ExMstrListActivity;
import com.torrilin.pro8.activity.ProgramPreviewActivity;
import com.torrilin.pro8.activity.ProgramSelectActivity;
import com.torrilin.pro8.activity.ProgramStageActivity;
import com.torrilin.pro8.activity.ProgramStartActivity;
import com.torrilin.pro8.activity.SingleMotionStartActivity;
import com.torrilin.pro8.bean.Ex_Parameter;
import com.torrilin.pro8.bean.Pr_route;
import com.torrilin.pro8.bean.Pro7Data;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;

import static com.torrilin.pro8.ProgramJobsTest.byText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The database queries and frequency/amplitude rules that the program and motion screens rest on. */
public class ProgramRulesTest extends AppTestCase {

    @Test
    public void programSelectFiltersByCountryAndTypeInItsOrder() throws Exception {
        // Program 1 moves behind Program 6 by data_id; Session 1 keeps its row id first.
        update(Pro7Data.class, "data_id", 107, "country = ? and data_id = ?", "US", "101");
        // Session 1 gets data_id 511, and the later session click must carry 511 as its Data_Id,
        // so the intent takes the stored data_id rather than the row id.
        update(Pro7Data.class, "data_id", 511, "country = ? and data_id = ?", "US", "501");
        // Only the DE row of program 101 is renamed, so its title shows only once country is DE;
        // button text puts each word on its own line, giving "Nur\nDE".
        update(Pro7Data.class, "title", "Nur DE", "country = ? and data_id = ?", "DE", "101");
        // Data_Type 4 lists programs; with Program 1 moved to data_id 107, Program 2 takes the
        // first button and Program 1 drops to the sixth.
        ProgramSelectActivity us = select(4);
        assertEquals("Program\n2", text(us, R.id.btn01));
        assertEquals("Program\n1", text(us, R.id.btn06));
        SharePreferenceUtil.putString(app, "country", "DE");
        ProgramSelectActivity de = select(4);
        assertEquals("Nur\nDE", text(de, R.id.btn01));
        assertEquals("Program\n2", text(de, R.id.btn02));
        // The country is set back to US because the routine and session checks below expect the US
        // rows.
        SharePreferenceUtil.putString(app, "country", "US");

        // Data_Type 7 lists routines: the tenth button skips the stage screen and opens
        // ProgramStartActivity directly, with level 0 and the "Advanced" suffix on its title.
        ProgramSelectActivity routines = select(7);
        click(routines, R.id.btn10);
        Intent direct = shadowOf(routines).getNextStartedActivity();
        assertEquals(ProgramStartActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("Routine 10>Advanced", direct.getStringExtra("Title"));
        assertEquals(410, direct.getIntExtra("Data_Id", -1));
        assertEquals(0, direct.getIntExtra("level_id", -1));
        ProgramSelectActivity sessions = select(8);
        assertEquals("Session\n1", text(sessions, R.id.btn01));
        click(sessions, R.id.btn01);
        Intent pr = shadowOf(sessions).getNextStartedActivity();
        // The short class name is compared because PrStartActivity is not imported here.
        assertEquals(".activity.PrStartActivity", pr.getComponent().getShortClassName());
        assertEquals(511, pr.getIntExtra("Data_Id", -1));
        assertEquals(1, pr.getIntExtra("level_id", -1));
    }

    @Test
    public void stageOffersOnlyLevelsWithRoutes() throws Exception {
        LitePalUtil.useDefault();
        // Removing program 202's routes for levels 2 and 5 should disable exactly those stage
        // buttons, which are the false entries at indices 1 and 4 below.
        LitePal.deleteAll(Pr_route.class, "pr_id = ? and (pr_leve = ? or pr_leve = ?)", "202", "2", "5");
        Intent intent = new Intent(app, ProgramStageActivity.class);
        intent.putExtra("Title", "Program 8");
        intent.putExtra("Data_Id", 202);
        ProgramStageActivity stage = start(ProgramStageActivity.class, intent);
        idle();
        boolean[] enabled = new boolean[5];
        for (int i = 0; i < 5; i++) {
            // Stage buttons have ids 11 to 15, one per level: id 11 + i is level i + 1.
            enabled[i] = stage.findViewById(11 + i).isEnabled();
        }
        assertArrayEquals(new boolean[]{true, false, true, true, false}, enabled);
        // Button 14 is level 4, whose label "20 min" is appended to the title after ">".
        click(stage, 14);
        Intent next = shadowOf(stage).getNextStartedActivity();
        assertEquals("Program 8>20 min", next.getStringExtra("Title"));
        assertEquals(4, next.getIntExtra("level_id", -1));
    }

    @Test
    public void routesKeepPrSeqOrderAndSplitIntoPhases() throws Exception {
        // pr_seq 5 is saved first; ex 99 has no exercise row and counts nowhere
        route(900, 5, 11, 50, 0);
        route(900, 3, 51, 30, 10);
        route(900, 1, 12, 30, 10);
        route(900, 4, 99, 60, 0);
        route(900, 2, 41, 45, 15);
        // Expected phase totals match each phase's ex_time plus ex_sleep in pr_seq order: warm-up
        // is seq 1 (30+10) plus seq 5 (50+0) = 90 s = 1:30, workout is seq 2 (45+15) = 60 s,
        // cool-down is seq 3 (30+10) = 40 s, and seq 4 (ex 99) adds to none.
        Intent intent = new Intent(app, ProgramPreviewActivity.class);
        intent.putExtra("Title", "Test");
        intent.putExtra("Minute_Numbe", "10 min");
        intent.putExtra("Data_Id", 900);
        intent.putExtra("level_id", 1);
        ProgramPreviewActivity preview = start(ProgramPreviewActivity.class, intent);
        idle();
        assertEquals("Warm-up 1:30 min", text(preview, R.id.warm_tx));
        assertEquals("Workout 1:00 min", text(preview, R.id.motion_tx));
        assertEquals("Cool-down 0:40 min", text(preview, R.id.relax_tx));
        // Button 16 opens the exercise list; seq 1 saved third must still sit above seq 5 saved
        // first, which proves the list sorts by pr_seq rather than by save order.
        click(preview, 16);
        ExMstrListActivity list = follow(preview);
        idle();
        View first = byText(list, "Calf stretch"), second = byText(list, "Warm-up squat");
        assertTrue(first.getY() < second.getY());

        click(preview, 103);
        ProgramStartActivity session = follow(preview);
        idle();
        // The session starts at seq 1, the same exercise that heads the warm-up list.
        assertEquals("Calf stretch", text(session, R.id.right_title_tx));
        click(session, 103);
        click(session, 103);
        assertEquals("Squat", text(session, R.id.right_title_tx));
        clicks(session, 103, 4);
        // ex 99 runs its route without an exercise row
        assertEquals("", text(session, R.id.right_title_tx));
        // With no exercise row the title stays empty, yet the route's own ex_time of 60 still
        // drives the timer.
        assertEquals("60", text(session, R.id.motion_tx));
    }

    @Test
    public void programFrequencyStaysInRangeAndSwitchesAmplitude() throws Exception {
        attachSerialPort();
        Pr_route r = route(901, 1, 41, 30, 10);
        set(r, 22, 26, 45, 4);
        Intent intent = new Intent(app, ProgramStartActivity.class);
        intent.putExtra("Title", "Test");
        intent.putExtra("Data_Id", 901);
        intent.putExtra("level_id", 1);
        ProgramStartActivity s = start(ProgramStartActivity.class, intent);
        idle();
        // 22 Hz is raised to the route's 26; below 30 Hz the amplitude is low and high is refused
        assertEquals("26", text(s, R.id.frequency_tx));
        assertEquals("Amplitude: Low", text(s, R.id.amplitude_tx));
        // Stepping down at the 26 Hz minimum has no effect: after start the frequency byte is 27,
        // which is 26 + 1.
        click(s, R.id.sub_btn);
        click(s, R.id.amp_high_btn);
        click(s, 103);
        assertArrayEquals(frame(0x03, 27, 0x80 | 30, 10), app.mDataBytes);
        // Four steps take 26 Hz to 30 Hz, the bottom of the high window, so high is now accepted
        // and the type byte drops from 0x03 to 0x02.
        clicks(s, R.id.add_btn, 4);
        click(s, R.id.amp_high_btn);
        assertArrayEquals(frame(0x02, 31, 0x80 | 30, 10), app.mDataBytes);
        click(s, R.id.amp_low_btn);
        // Eleven steps from 30 Hz reach 41 Hz, above low's 40 Hz end, which forces high: the byte
        // shown is 42, which is 41 + 1.
        clicks(s, R.id.add_btn, 11);
        // above 40 Hz it is forced high, from 40 down it stays until chosen
        assertArrayEquals(frame(0x02, 42, 0x80 | 30, 10), app.mDataBytes);
        // At 40 Hz both windows fit, so the forced high amplitude stays until low is picked.
        click(s, R.id.sub_btn);
        assertEquals("Amplitude: High", text(s, R.id.amplitude_tx));
        click(s, R.id.amp_low_btn);
        assertArrayEquals(frame(0x03, 41, 0x80 | 30, 10), app.mDataBytes);
        // Ten steps from 40 Hz would reach 50 Hz but stop at the route's 45 Hz maximum (byte 46),
        // and the amplitude is forced high again.
        clicks(s, R.id.add_btn, 10);
        assertArrayEquals(frame(0x02, 46, 0x80 | 30, 10), app.mDataBytes);
        // low is allowed only up to 40 Hz
        click(s, R.id.amp_low_btn);
        assertEquals("Amplitude: High", text(s, R.id.amplitude_tx));
        // 48 Hz is lowered to the route's 45
        set(route(902, 1, 41, 30, 10), 48, 26, 45, 4);
        // The same intent is reused, so only Data_Id changes and level_id stays 1.
        intent.putExtra("Data_Id", 902);
        ProgramStartActivity high = start(ProgramStartActivity.class, intent);
        idle();
        assertEquals("45", text(high, R.id.frequency_tx));
    }

    @Test
    public void singleMotionClampsToItsGroupAndSendsOnlyWhileRunning() throws Exception {
        attachSerialPort();
        // balance motions run 30-50 Hz for 30-45 s; ex 21 is stored at 26 Hz
        update(Ex_Parameter.class, "ex_freq", 26, "ex_id = ?", "21");
        Intent intent = new Intent(app, SingleMotionStartActivity.class);
        intent.putExtra("Top_Title", "Balance");
        intent.putExtra("Data_Type", 2);
        intent.putExtra("ex_id", 21);
        SingleMotionStartActivity s = start(SingleMotionStartActivity.class, intent);
        idle();
        assertEquals("30", text(s, R.id.frequency_tx));
        // Stepping down at 30 Hz and adding time twice stop at the group's limits of 30 Hz and 45
        // s.
        click(s, R.id.sub_btn);
        clicks(s, R.id.add_time_btn, 2);
        assertEquals("45", text(s, R.id.motion_tx));
        // Amplitude changes made before starting must leave this idle frame untouched.
        byte[] idle = app.mDataBytes;
        click(s, R.id.amp_high_btn);
        assertEquals("Amplitude: High", text(s, R.id.amplitude_tx));
        assertArrayEquals(idle, app.mDataBytes);
        click(s, 103);
        assertArrayEquals(frame(0x02, 31, 0x80 | 45, 10), app.mDataBytes);
        // After button 102 the frame returns to idle type 0 with the 0x40 flag. The eleven steps
        // (30 to 41 Hz) leave the frequency byte at 31 until the next start sends 42 with the
        // amplitude forced high.
        click(s, 102);
        clicks(s, R.id.add_btn, 11);
        assertArrayEquals(frame(0x00, 31, 0x40 | 45, 10), app.mDataBytes);
        click(s, 103);
        assertArrayEquals(frame(0x02, 42, 0x80 | 45, 10), app.mDataBytes);
    }

    /**
     * Opens the select screen for one Data_Type and runs pending main-looper work, so the buttons
     * are filled before the caller reads them.
     */
    private ProgramSelectActivity select(int type) {
        Intent intent = new Intent(app, ProgramSelectActivity.class);
        intent.putExtra("Data_Type", type);
        ProgramSelectActivity a = start(ProgramSelectActivity.class, intent);
        idle();
        return a;
    }

    /**
     * Values are stored as strings. The assertion fails the test when the where clause matches no
     * row, rather than letting it run on unchanged data.
     */
    private static void update(Class<?> cls, String column, Object value, String... where) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        LitePalUtil.useDefault();
        assertTrue(LitePal.updateAll(cls, values, where) > 0);
    }

    /**
     * Every route gets level 1 and is saved once at 35 Hz within a 25-50 Hz range with amplitude
     * 1; a later call to set saves the same object again with the test's own values.
     */
    private static Pr_route route(int prId, int seq, int exId, int time, int sleep) {
        Pr_route r = new Pr_route();
        r.setPr_id(prId);
        r.setPr_leve(1);
        r.setPr_seq(seq);
        r.setEx_id(exId);
        r.setEx_time(time);
        r.setEx_sleep(sleep);
        set(r, 35, 25, 50, 1);
        return r;
    }

    /** Frequency, its range and the amplitude; low 25-40 Hz and high 30-45 Hz. */
    private static void set(Pr_route r, int freq, int min, int max, int amp) {
        r.setEx_freq(freq);
        r.setEx_freqmin(min);
        r.setEx_freqmax(max);
        r.setEx_amp(amp);
        r.setEx_amplowstart(25);
        r.setEx_amplowend(40);
        r.setEx_amphighstart(30);
        r.setEx_amphighend(45);
        LitePalUtil.useDefault();
        r.save();
    }

    private void clicks(Activity a, int id, int n) {
        for (int i = 0; i < n; i++) {
            click(a, id);
        }
    }
}
