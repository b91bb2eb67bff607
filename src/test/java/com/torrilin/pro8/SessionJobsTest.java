/*
 * Drives the session screens as a user would, checking both what each screen shows and the control
 * frame the application holds in mDataBytes after each step. Most tests open a screen with start
 * or follow, advance simulated time with runFor and idle, and feed key-panel input through panel,
 * twoQuickKeys or a serial OutputStream. After each step they compare the frame with assertFrame.
 * The frame sits on the shared application object, so every check reads the last frame sent, and
 * the order of clicks and time steps matters. Where the screen is checked too, frames expected
 * with Stop shown carry 0x80 in the seconds byte and those with Go shown carry 0x40.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrilin.pro8.activity.MainActivity;
import com.torrilin.pro8.activity.ManualMode2Activity;
import com.torrilin.pro8.activity.ManualMode3Activity;
import com.torrilin.pro8.activity.ManualModeActivity;
import com.torrilin.pro8.activity.PrStartActivity;
import com.torrilin.pro8.activity.PrepareRecoverActivity;
import com.torrilin.pro8.activity.PrepareSelectActivity;
import com.torrilin.pro8.activity.Pro8Activity;
import com.torrilin.pro8.activity.QuickStartActivity;
import com.torrilin.pro8.activity.SerialPortActivity;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import java.io.OutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session screens, driven as the app joins them. */
public class SessionJobsTest extends AppTestCase {

    /**
     * Follows one quick-start session from the home button: a count-in of about six seconds, then
     * nine minutes counted down, with settings changed both on the screen and from the panel. The
     * final runFor(540) is 9 × 60 seconds, the whole session, after which the clock is back at
     * 9:00 and the frame is in its stopped form.
     */
    @Test
    public void quickStartCountsInRunsNineMinutesFromThePanelAndGoesHome() throws Exception {
        // the minute chime: any sound plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Pro8Activity home = start(Pro8Activity.class);
        click(home, R.id.quick_btn);
        QuickStartActivity quick = follow(home);
        // Opening the screen already sends a frame: type 0x01, level 36, 60 seconds with 0x40, and
        // 10 as the last field.
        assertFrame(app, 0x01, 36, 0x40 | 60, 10);
        runFor(2);
        // Two seconds in, the count-in shows 3; by six seconds the session is running and the
        // clock has dropped from 9:00 to 8:59.
        assertEquals("3", text(quick, R.id.three_down));
        runFor(4);
        assertEquals("Stop", text(quick, 103));
        assertEquals("8:59", text(quick, R.id.motion_tx));
        assertFrame(app, 0x03, 36, 0x80 | 59, 10);
        // One step on add_btn plus the high amplitude move the frame from type 0x03 to 0x02 and
        // from level 36 to 37, while the frequency text still reads 36.
        click(quick, R.id.add_btn);
        click(quick, R.id.high_btn);
        assertEquals("36", text(quick, R.id.frequency_tx));
        assertEquals("Amplitude: High", text(quick, R.id.amplitude_tx));
        assertFrame(app, 0x02, 37, 0x80 | 59, 10);

        // Panel mask 0x02 with code 0x31 stops the run: Go appears and the seconds byte drops to
        // the bare 0x40.
        panel(quick, 0x02, 0x31);
        assertEquals("Go", text(quick, 103));
        assertFrame(app, 0x00, 37, 0x40, 10);
        // Mask 0x04 with code 0x37 restarts it within a second, and the frame returns to type
        // 0x03, level 36 and 59 seconds, with the screen showing 35 and low amplitude.
        panel(quick, 0x04, 0x37);
        runFor(1);
        assertEquals("Stop", text(quick, 103));
        assertEquals("35", text(quick, R.id.frequency_tx));
        assertEquals("Amplitude: Low", text(quick, R.id.amplitude_tx));
        assertFrame(app, 0x03, 36, 0x80 | 59, 10);
        // A panel stop followed by START (mask 0x01, code 0x32) leaves the session running for the
        // full run-out below.
        panel(quick, 0x02, 0x31);
        panel(quick, 0x01, 0x32);
        assertEquals("Stop", text(quick, 103));
        runFor(540);
        assertEquals("Go", text(quick, 103));
        assertEquals("9:00", text(quick, R.id.motion_tx));
        assertFrame(app, 0x01, 36, 0x40, 10);
        // Button 101 leaves the screen only once its confirmation dialog is accepted.
        click(quick, 101);
        confirmDialog();
        assertTrue(quick.isFinishing());
    }

    /**
     * Pressing Go (103) two seconds in ends the count-in early and hides its layout. Only one
     * session starts, so a single Stop press returns the screen to Go and 9:00 even five seconds
     * later.
     */
    @Test
    public void quickStartGoDuringTheCountInStartsOneSession() throws Exception {
        QuickStartActivity quick = start(QuickStartActivity.class);
        runFor(2);
        click(quick, 103);
        assertEquals("Stop", text(quick, 103));
        assertEquals(View.GONE, quick.findViewById(R.id.down_layout).getVisibility());
        runFor(1);
        assertEquals("8:59", text(quick, R.id.motion_tx));
        click(quick, 103);
        runFor(5);
        assertEquals("Go", text(quick, 103));
        assertEquals("9:00", text(quick, R.id.motion_tx));
    }

    /**
     * A doubled panel key must not start two sessions: the stored usage total grows by exactly the
     * 5 seconds run after the keys.
     */
    @Test
    public void quickStartTakesTwoQuickPanelRepeatsAsOne() throws Exception {
        QuickStartActivity quick = start(QuickStartActivity.class);
        // Six seconds take the screen past its count-in, and the 0x02/0x31 key stops it, so the
        // usage read next is the baseline.
        runFor(6);
        panel(quick, 0x02, 0x31);
        long used = SharePreferenceUtil.getLong(app, Constants.TOTAL_MACHINE_USAGE_TIME);
        twoQuickKeys(quick, 0x04, 0x37);
        runFor(5);
        assertEquals(used + 5, SharePreferenceUtil.getLong(app, Constants.TOTAL_MACHINE_USAGE_TIME));
    }

    /**
     * Walks home, prepare/recover and the prepare selection into PrStartActivity, runs the route's
     * first exercise with a panel START, and then finishes the route.
     */
    @Test
    public void prepareAndRecoverRunTheTargetsRoute() throws Exception {
        OutputStream machine = attachSerialLine();
        Pro8Activity home = start(Pro8Activity.class);
        click(home, R.id.pro8_btn);
        PrepareRecoverActivity pr = follow(home);
        click(pr, R.id.recover_btn);
        Activity recover = follow(pr);
        click(recover, R.id.btn03);
        // The third recover entry starts its next screen with 20 in the Type extra; the test only
        // reads that intent and carries on from the prepare/recover screen.
        assertEquals(20, shadowOf(recover).getNextStartedActivity().getIntExtra("Type", 0));
        click(pr, R.id.pefpare_btn);
        PrepareSelectActivity prepare = follow(pr);
        click(prepare, R.id.btn01);

        // Gives the exercise video a length of 30000 ms; it is registered before follow builds the
        // run screen that plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/mnt/sdcard/MY7/VIDEO/ex_12.MP4"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        PrStartActivity run = follow(prepare);
        assertFrame(app, 0x01, 31, 0x40, 10);
        idle();
        assertEquals("Calf stretch", text(run, R.id.title_tx));
        assertEquals("Time Remaining 1min 45sec", text(run, R.id.remainTime_tx));
        assertEquals(View.VISIBLE, run.findViewById(R.id.qs_video_view).getVisibility());
        // the key panel's first START, right after the screen opened, starts this screen's session
        machine.write(panelFrame(0x01, 0x32));
        // The key reaches the app through the serial line, not the UI thread. The test therefore
        // polls up to 250 times, 20 ms apart (about five seconds), letting the main looper run
        // each time until the running frame appears.
        byte[] started = frame(0x02, 34, 0x80 | 30, 10);
        for (int i = 0; i < 250 && !Arrays.equals(started, app.mDataBytes); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFrame(app, 0x02, 34, 0x80 | 30, 10);
        runFor(10);
        // After 10 of the 30 seconds the medium button is pressed. One more second gives 30 − 11 =
        // 19, and the frame's last field changes from 10 to 6.
        click(run, R.id.medium_btn);
        runFor(1);
        assertEquals("19", text(run, R.id.time_tx));
        assertFrame(app, 0x02, 34, 0x80 | 19, 6);
        // Twenty more seconds take the exercise past its end: the frame switches to its stopped
        // form with level 34 kept, and the time text reads 10.
        runFor(20);
        assertEquals("10", text(run, R.id.time_tx));
        assertFrame(app, 0x00, 34, 0x40, 6);
        runFor(11);
        assertEquals("Heel raise", text(run, R.id.title_tx));
        // The route's 105 seconds less the first exercise's 30 leave 75, shown as 1 min 15 sec.
        assertEquals("Time Remaining 1min 15sec", text(run, R.id.remainTime_tx));
        assertEquals("Go", text(run, 104));
        // Four presses of 104 reach the route's end, whose dialog names the treadmill string.
        for (int i = 0; i < 4; i++) {
            click(run, 104);
        }
        TextView done = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tx);
        assertEquals("You have completed " + prepare.getString(R.string.treadmill) + ".", done.getText().toString());
        confirmDialog();
        assertTrue(run.isFinishing());
    }

    /**
     * Type 99 opens a run screen with no route, so the remaining time is zero. With a country that
     * has no exercise rows, route 11 still opens, with an empty title and the route's own 30
     * seconds.
     */
    @Test
    public void prepareRouteOpensWithoutRoutesOrWithoutExerciseRows() throws Exception {
        PrStartActivity empty = prepare(99);
        assertEquals("Time Remaining 0min 00sec", text(empty, R.id.remainTime_tx));
        // no exercise row for this country: the route's own time still shows
        SharePreferenceUtil.putString(app, "country", "XX");
        PrStartActivity bare = prepare(11);
        assertEquals("", text(bare, R.id.title_tx));
        assertEquals("30", text(bare, R.id.time_tx));
    }

    @Test
    public void prepareRouteStaysOnItsExerciseWhenLockedIdle() throws Exception {
        PrStartActivity run = prepare(11);
        // The lock event for an idle screen must not advance the route: the first exercise and the
        // full remaining time stay.
        EventBus.getDefault().post(true, "OnPause_Motion_ToLock_Tag");
        idle();
        assertEquals("Calf stretch", text(run, R.id.title_tx));
        assertEquals("Time Remaining 1min 45sec", text(run, R.id.remainTime_tx));
    }

    /**
     * A doubled START from the panel counts as one session and 5 seconds of use.
     */
    @Test
    public void prepareRouteTakesTwoQuickPanelStartsAsOne() throws Exception {
        PrStartActivity run = prepare(11);
        twoQuickKeys(run, 0x01, 0x32);
        runFor(5);
        assertEquals(1, SharePreferenceUtil.getLong(app, "number_of_sessions"));
        assertEquals(5, SharePreferenceUtil.getLong(app, Constants.TOTAL_MACHINE_USAGE_TIME));
    }

    /**
     * Runs a manual session for a saved user: settings go out in frames, force and heart rate are
     * shown from incoming data, and the session's totals are saved to the user's row when the
     * screen closes.
     */
    @Test
    public void manualSessionSendsSettingsShowsForceAndHeartAndSavesForTheUser() throws Exception {
        LitePalUtil.useUserInfo();
        User_Info user = new User_Info();
        user.setUsername("anna");
        user.save();
        app.setUserName("anna");
        Pro8Activity home = start(Pro8Activity.class);
        // On the home screen, 2020 only starts ManualMode2Activity; the test then reaches the same
        // screen through MainActivity's 1004 to drive it.
        click(home, 2020);
        assertEquals(".activity.ManualMode2Activity", nextStarted(home));
        MainActivity main = start(MainActivity.class);
        click(main, 1004);
        ManualMode2Activity manual = follow(main);
        assertFrame(app, 0x01, 31, 0x40 | 30, 10);
        // One add_time_btn press raises the time from 30 to 45 seconds. The frame then carries
        // level 32, 0x40 | 45 and last field 1, though the frequency text reads 31.
        click(manual, R.id.add_time_btn);
        click(manual, R.id.add_btn);
        click(manual, R.id.amp_high_btn);
        click(manual, R.id.high_btn);
        assertEquals("0:45", text(manual, R.id.time_tx));
        assertEquals("31", text(manual, R.id.frequency_tx));
        assertEquals("Amplitude: High", text(manual, R.id.amplitude_tx));
        assertFrame(app, 0x00, 32, 0x40 | 45, 1);
        click(manual, 103);
        assertFrame(app, 0x02, 32, 0x80 | 45, 1);

        // A raw data frame and a heart-rate event arrive. After idle, the left gauge shows 9.2 as
        // both value and maximum with its bar at 90, and the right gauge stays at 0.0.
        manual.onDataReceived(new byte[]{0, 0x10, (byte) 0x91, (byte) 0xC1, 0, 0, 0x09});
        EventBus.getDefault().post(72, "Heart_Rate_Tag");
        idle();
        assertEquals("9.2", text(manual, R.id.left_value));
        assertEquals("9.2", text(manual, R.id.left_max_num));
        assertEquals(90, ((ProgressBar) manual.findViewById(R.id.left_progressBar)).getProgress());
        assertEquals("0.0", text(manual, R.id.right_value));
        assertEquals("72", text(manual, R.id.heart_tx));

        // Five seconds of running and then a pause send 45 − 5 = 40, and three paused seconds
        // leave the clock at 0:40.
        runFor(5);
        click(manual, 102);
        assertEquals("Go", text(manual, 103));
        assertFrame(app, 0x00, 32, 0x40 | 40, 1);
        runFor(3);
        assertEquals("0:40", text(manual, R.id.motion_tx));
        click(manual, 103);
        assertFrame(app, 0x02, 32, 0x80 | 40, 1);
        // The remaining 40 seconds run out, so the 5 + 40 = 45 seconds run are what end up in
        // total_time.
        runFor(40);
        assertEquals("Go", text(manual, 103));
        assertFrame(app, 0x00, 32, 0x40, 1);
        click(manual, 102);
        assertTrue(manual.isFinishing());
        // The saved row is read only after useUserInfo selects the user database, as every
        // user-row lookup in these tests does.
        LitePalUtil.useUserInfo();
        User_Info saved = LitePal.where("username = ?", "anna").findFirst(User_Info.class);
        assertEquals(4f, saved.getGf_average(), 0f);
        assertEquals(45, saved.getTotal_time());
    }

    /**
     * Seven add_time_btn presses give 30 + 7 × 15 = 135 seconds, enough for two full minutes after
     * Go.
     */
    @Test
    public void manualSessionReleasesEachMinuteChime() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<ManualMode2Activity> controller = Robolectric.buildActivity(ManualMode2Activity.class).setup();
        ManualMode2Activity manual = controller.get();
        for (int i = 0; i < 7; i++) {
            click(manual, R.id.add_time_btn);
        }
        click(manual, 103);
        runFor(60);
        // Reads the private mediaPlayer field after each minute. The first chime's player must be
        // in END, the released state, once the second minute has replaced it, and the last player
        // must be in END once the activity is destroyed.
        MediaPlayer first = ReflectionHelpers.getField(manual, "mediaPlayer");
        runFor(60);
        MediaPlayer last = ReflectionHelpers.getField(manual, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    /**
     * Builds ManualModeActivity and ManualMode3Activity directly and checks the same opening
     * frame, one-second tick and stop that ManualMode2 shows.
     */
    @Test
    public void undeclaredManualModesWorkWhenStarted() throws Exception {
        for (Class<? extends Activity> cls : Arrays.asList(ManualModeActivity.class, ManualMode3Activity.class)) {
            // getActivityInfo throws NameNotFoundException when the package manager has no such
            // activity, so the test fails here first if a class cannot be resolved.
            app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, new Intent(app, cls)).setup();
            Activity manual = controller.get();
            assertFrame(app, 0x01, 31, 0x40 | 30, 10);
            click(manual, 103);
            assertEquals("Stop", text(manual, 103));
            runFor(1);
            assertEquals("0:29", text(manual, R.id.time_tx));
            assertFrame(app, 0x03, 31, 0x80 | 29, 10);
            click(manual, 103);
            assertEquals("0:30", text(manual, R.id.time_tx));
            assertFrame(app, 0x01, 31, 0x40, 10);
            // Each screen is destroyed before the next is built, so the shared frame checked on
            // the next pass comes from the new screen opening.
            controller.pause().stop().destroy();
        }
    }

    /** The panel reports a key twice, both before the UI thread runs the first. */
    private void twoQuickKeys(SerialPortActivity screen, int mask, int code) throws Exception {
        Thread panel = new Thread(() -> {
            screen.onDataReceived(panelFrame(mask, code));
            screen.onDataReceived(panelFrame(0, 0));
            screen.onDataReceived(panelFrame(mask, code));
        });
        panel.start();
        panel.join();
        idle();
    }

    /** The prepare/recover session of the given target type, its route loaded. */
    private PrStartActivity prepare(int type) {
        // The Type extra picks the route, and idle lets the route load before the caller checks
        // the screen.
        PrStartActivity run = start(PrStartActivity.class, new Intent(app, PrStartActivity.class).putExtra("Type", type));
        idle();
        return run;
    }

    /** The frame the app sends now: AA 32 type lvl secs param, then the XOR of bytes 1..5. */
    static void assertFrame(Pro7Application app, int type, int lvl, int secs, int param) {
        // mIsStartSend must be set as well; the expected frame is rebuilt by frame from the same
        // four values.
        assertTrue(app.mIsStartSend);
        assertArrayEquals(frame(type, lvl, secs, param), app.mDataBytes);
    }
}
