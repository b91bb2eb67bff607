/*
 * Runs programs, the program preview and single motions from their menu screens to the frames sent
 * to the machine and what is stored afterwards. Screens are reached with byText(), which finds a
 * view by its shown text and climbs to a clickable parent, or with click() by id, and each next
 * screen is started from its recorded intent with follow(). Timed sessions are moved on with
 * runFor() on the main looper clock, and the bytes sent are compared with frame() from
 * AppTestCase. video() registers a clip with the shadow media player before a session needs it.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilin.pro8.activity.ExMstrListActivity;
import com.torrilin.pro8.activity.PreviewActivity;
import com.torrilin.pro8.activity.ProgramActivity;
import com.torrilin.pro8.activity.ProgramPreviewActivity;
import com.torrilin.pro8.activity.ProgramSelectActivity;
import com.torrilin.pro8.activity.ProgramStageActivity;
import com.torrilin.pro8.activity.ProgramStartActivity;
import com.torrilin.pro8.activity.SingleMotionActivity;
import com.torrilin.pro8.activity.SingleMotionDataActivity;
import com.torrilin.pro8.activity.SingleMotionStartActivity;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Programs, program preview and single motions, from their screens to the machine. */
public class ProgramJobsTest extends AppTestCase {

    /**
     * Runs the first route to its end and the second one partway, checking the frames, the screen
     * texts, the stored total time and where the summary leads.
     */
    @Test
    public void programRunsItsRoutesToTheSummary() throws Exception {
        attachSerialPort();
        video("ex_11");
        User_Info user = new User_Info();
        user.setUsername("anna");
        // useUserInfo is called both before the save here and before the query at the end, around
        // each use of User_Info.
        LitePalUtil.useUserInfo();
        user.save();
        app.setUserName("anna");
        ProgramActivity program = start(ProgramActivity.class);
        byText(program, "Spirited").performClick();
        ProgramSelectActivity select = follow(program);
        idle();
        assertEquals("Program\n8", text(select, R.id.btn02));
        click(select, R.id.btn02);
        ProgramStageActivity stage = follow(select);
        idle();
        click(stage, 13);
        ProgramStartActivity session = follow(stage);
        idle();
        // One second of the session's timer passes before the texts are read.
        runFor(1);
        // pr_id 202, level 3: warm-up squat 45 s at 33 Hz low, then triceps dip 45 s at 33 Hz high
        assertEquals("Program 8>15 min>Warm-up squat", text(session, R.id.top_tx));
        assertEquals("33", text(session, R.id.frequency_tx));
        assertEquals(View.VISIBLE, session.findViewById(R.id.qs_video_view).getVisibility());
        click(session, 103);
        assertTrue(app.mIsStartSend);
        // frame(0x03, 34, 0x80 | 45, 10) is AA 32 03 22 AD 0A B4: 0x32 ^ 0x03 ^ 0x22 ^ 0xAD ^ 0x0A
        // gives 0xB4.
        assertArrayEquals(frame(0x03, 34, 0x80 | 45, 10), app.mDataBytes);
        // 45 s of motion, 10 s of rest and one more second move the session on to the second
        // route.
        runFor(45 + 10 + 1);
        assertEquals("Program 8>15 min>Triceps dip", text(session, R.id.top_tx));
        assertEquals("Amplitude: High", text(session, R.id.amplitude_tx));
        click(session, 103);
        runFor(20);
        // Twenty seconds into the second route's 45, the last frame carries 0x80 | 25, the seconds
        // left.
        assertArrayEquals(frame(0x02, 34, 0x80 | 25, 10), app.mDataBytes);
        runFor(25 + 10 + 1);
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("You have completed Program 8!", text(summary.findViewById(R.id.dialog_content_tx)));
        // motion and rest seconds of both routes
        LitePalUtil.useUserInfo();
        // 110 is (45 + 10) for each of the two routes.
        assertEquals(110, LitePal.where("username = ?", "anna").findFirst(User_Info.class).getTotal_time());
        summary.findViewById(R.id.dialog_confirm_btn).performClick();
        assertEquals(".activity.Pro8Activity", nextStarted(session));
    }

    /**
     * Opened as from the favourites list, the stage screen leads to the level 4 preview, its
     * exercise list and one exercise's page, whose buttons go back to the preview and start the
     * program.
     */
    @Test
    public void previewShowsPhasesAndExercisesThenStarts() throws Exception {
        Intent intent = new Intent(app, ProgramStageActivity.class);
        // as the favourites list of UserInfoActivity opens it
        intent.putExtra("Title", "Program 8");
        intent.putExtra("Data_Id", 202);
        intent.putExtra("Top_Title", "My favourites");
        intent.putExtra("From_UserInfo", true);
        ProgramStageActivity stage = start(ProgramStageActivity.class, intent);
        idle();
        click(stage, 14);
        ProgramPreviewActivity preview = follow(stage);
        idle();
        // level 4: warm-up squat and single-leg stand, 60 + 10 s each
        assertEquals("Program 8>20 min", text(preview, 108));
        // One exercise of 60 + 10 s per phase shows as 1:10; cool-down has no exercise, so 0:00.
        assertEquals("Warm-up 1:10 min", text(preview, R.id.warm_tx));
        assertEquals("Workout 1:10 min", text(preview, R.id.motion_tx));
        assertEquals("Cool-down 0:00 min", text(preview, R.id.relax_tx));
        click(preview, 16);
        ExMstrListActivity list = follow(preview);
        idle();
        byText(list, "Warm-up squat").performClick();
        PreviewActivity exercise = follow(list);
        idle();
        assertEquals("Program 8>20 min>Warm-up squat", text(exercise, 108));
        assertEquals("A gentle squat that warms up the legs.", text(exercise, R.id.describe_tx));
        assertEquals("Keep your back straight and your weight on the whole foot.", text(exercise, R.id.coach_guidance_tx));
        // Preview brings back the program's preview below, as it stands, whose Go starts the program
        click(exercise, 105);
        Intent back = shadowOf(exercise).getNextStartedActivity();
        assertEquals(ProgramPreviewActivity.class.getName(), back.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // The mask tests only these two flags, so other flags on the intent do not affect the
        // check.
        assertEquals(flags, back.getFlags() & flags);
        // Robolectric only records the intent, so the same preview instance is still the one
        // pressed next.
        assertEquals("Program 8>20 min", text(preview, 108));
        click(preview, 103);
        Intent program = shadowOf(preview).getNextStartedActivity();
        assertEquals(ProgramStartActivity.class.getName(), program.getComponent().getClassName());
        assertEquals(202, program.getIntExtra("Data_Id", 0));
        assertEquals(4, program.getIntExtra("level_id", 0));
        // The exercise page's 103 also starts the program, at its first exercise with 60 s of
        // motion.
        click(exercise, 103);
        ProgramStartActivity session = follow(exercise);
        idle();
        assertEquals("Program 8>20 min>Warm-up squat", text(session, R.id.top_tx));
        assertEquals("60", text(session, R.id.motion_tx));
    }

    /**
     * Picks the balance squat from the Balance grid, changes its settings and checks the start
     * frame, the stop frame after the time runs out and the stored session count.
     */
    @Test
    public void singleMotionRunsFromTheGrid() throws Exception {
        attachSerialPort();
        SingleMotionActivity motion = start(SingleMotionActivity.class);
        byText(motion, "Balance").performClick();
        SingleMotionDataActivity grid = follow(motion);
        idle();
        byText(grid, "Balance squat").performClick();
        SingleMotionStartActivity session = follow(grid);
        idle();
        // ex 22: 45 s at 35 Hz, high amplitude; balance times run from 30 to 45 s
        assertEquals("Single Motion>Balance>Balance squat", text(session, R.id.top_tx));
        assertEquals("35", text(session, R.id.frequency_tx));
        assertEquals("Amplitude: High", text(session, R.id.amplitude_tx));
        // After sub_time_btn and add_btn the start frame's seconds byte reads 30, the low end of
        // the balance range.
        click(session, R.id.sub_time_btn);
        click(session, R.id.add_btn);
        click(session, 103);
        // frame(0x02, 37, 0x80 | 30, 10) is AA 32 02 25 9E 0A 81: 0x32 ^ 0x02 ^ 0x25 ^ 0x9E ^ 0x0A
        // gives 0x81.
        assertArrayEquals(frame(0x02, 37, 0x80 | 30, 10), app.mDataBytes);
        runFor(31);
        // After the 30 s run out, type 0 goes out with 0x40 in the seconds byte, the bit the lock
        // test reads as paused.
        assertArrayEquals(frame(0x00, 37, 0x40, 10), app.mDataBytes);
        assertEquals("30", text(session, R.id.motion_tx));
        // One completed run adds one to number_of_sessions.
        assertEquals(1, SharePreferenceUtil.getLong(app, "number_of_sessions"));
    }

    /** Lets the player open the route's clip as the .MP4 the screens fall back to. */
    static void video(String name) {
        // MediaInfo gives the clip a 60000 ms duration and a 10 ms preparation delay, so the
        // session screen's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/mnt/sdcard/MY7/VIDEO/" + name + ".MP4"),
                new ShadowMediaPlayer.MediaInfo(60000, 10));
    }

    static View byText(Activity a, String s) {
        // Searches the whole window, starting at the decor view.
        return byText(a.getWindow().getDecorView(), s);
    }

    private static View byText(View v, String s) {
        // Depth-first: the first TextView whose text equals s wins, and the climb stops at the
        // first clickable ancestor or at the top of the tree, so a row's label returns its row.
        if (v instanceof TextView && s.equals(text(v))) {
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // instanceof is tested before the cast, so leaf views skip the loop and return null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
