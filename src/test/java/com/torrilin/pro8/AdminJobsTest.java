/*
 * Robolectric tests that drive the admin login, machine settings, service menu and update download
 * through real screens, clicking views by id or text and following the intent each click starts.
 * open and openRow click a view and return the activity it started, and started pops the next
 * recorded intent. Stored settings are read back through the SharePreferenceUtil getters using the
 * app's keys. Simulated time moves with idle and runFor, and the download test also waits in real
 * time for the server and downloader threads.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.*;
import android.net.wifi.*;
import android.os.IBinder;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.torrilin.pro8.activity.*;
import com.torrilin.pro8.cons.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.song.videoplayer.DemoQSVideoView;

import java.io.*;
import java.net.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static com.torrilin.pro8.util.SharePreferenceUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Admin menu, machine settings, service menu, app update. */
public class AdminJobsTest extends AppTestCase {

    /**
     * The login must fail twice, first with the fields as the layout leaves them and then with a
     * wrong password, each time showing the error dialog and starting nothing. The right password
     * then opens SetUpActivity, whose menu ids are checked against the screens or video paths they
     * start.
     */
    @Test
    public void adminLoginOpensTheSetUpMenu() throws Exception {
        MainActivity main = start(MainActivity.class);
        LoginActivity login = open(main, 0x3E7);
        click(login, 103);
        assertEquals(app.getString(R.string.name_and_password_incorrect), dialogText());
        ((EditText) login.findViewById(R.id.password_ed)).setText("wrong");
        click(login, 103);
        assertEquals(app.getString(R.string.name_and_password_incorrect), dialogText());
        assertNull(nextStarted(login));
        ((EditText) login.findViewById(R.id.password_ed)).setText("PPPro7");
        SetUpActivity setUp = open(login, 103);
        // A successful login finishes the login screen, so pressing back does not return to it.
        assertTrue(login.isFinishing());

        assertTrue(open(setUp, 1006) instanceof MachineSetActivity);
        DataListActivity help = open(setUp, 1007);
        // Lets the help list load its rows before texts reads them.
        idle();
        assertTrue(texts(help).containsAll(List.of("Education / Help", "Getting started", "Care")));
        assertTrue(open(setUp, 1008) instanceof ServiceListActivity);
        DataInfoActivity contact = open(setUp, 1009);
        assertTrue(texts(contact).contains(app.getString(R.string.lay_contact_text)));
        // This button starts a player intent that the test reads directly instead of following it.
        click(setUp, 1000);
        assertEquals("/Education/English/NewtoTorriLin.MP4", started().getStringExtra("Video_Path"));
        click(setUp, 1001);
        assertEquals("/Education/English/Welcome.MP4", started().getStringExtra("Video_Path"));
        click(setUp, 1010);
        assertTrue(setUp.isFinishing());
    }

    /**
     * Each setting is changed through its own screen and read back from preferences. The lock,
     * volume and device-number steps also check what the stored value causes.
     */
    @Test
    public void machineSettingsAreStored() throws Exception {
        // A fake Wi-Fi address gives the router screen a value to prefill in its first field.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MachineSetActivity set = start(MachineSetActivity.class);

        PasswordProtectActivity protect = open(set, R.id.password_protection_btn);
        LoginActivity code = open(protect, R.id.password_select_layout);
        type(code, "1234", "1234");
        PasswordTimeSetActivity minutes = open(protect, R.id.password_time_layout);
        // One press of add yields the 21 minutes asserted below.
        click(minutes, R.id.add_btn);
        go(minutes);
        click(protect, R.id.password_onoff_layout);
        go(protect);
        assertEquals("1234", getString(app, "password_code"));
        assertEquals(21, getLong(app, "password_time"));
        assertTrue(getBoolean(app, "password_on_off"));
        // 21 minutes is 1260 seconds without input, after which the protect screen must start
        // LockActivity.
        runFor(21 * 60);
        assertEquals(".activity.LockActivity", nextStarted(protect));

        // Both settings open the same on/off screen type, and one toggle each turns its flag on.
        for (int id : new int[]{R.id.protrac_btn, R.id.time_out_feature_btn}) {
            ProTracOnOffActivity onOff = open(set, id);
            click(onOff, R.id.onoff_layout);
            go(onOff);
        }
        assertTrue(getBoolean(app, "protrac_on_off"));
        assertTrue(getBoolean(app, "time_out_feature_on_off"));

        SoundSetActivity sound = open(set, R.id.prompt_sound_btn);
        click(sound, R.id.sound_onoff_layout);
        VolumeSetActivity volume = open(sound, R.id.volume_select_layout);
        click(volume, R.id.sub_btn);
        assertTrue(texts(volume).contains("90%"));
        go(volume);
        go(sound);
        // getBoolean2 defaults to true, so reading false proves the toggle was stored rather than
        // simply absent.
        assertFalse(getBoolean2(app, "enable_cue"));
        assertEquals(0.9f, getFloat(app, "volume_value", 1f), 1e-6);

        LoginActivity router = open(set, R.id.select_router_btn);
        assertEquals("127.0.0.1", ((EditText) router.findViewById(R.id.username_ed)).getText().toString());
        // Passing null keeps the prefilled address, so only the device number is typed.
        type(router, null, "7");
        assertEquals(7, getInt(app, "device_num", 1));
        assertEquals(7, app.mDataUdpBytes[7]);

        click(set, R.id.network_setup_btn);
        assertEquals("android.settings.WIFI_SETTINGS", started().getAction());
        click(set, R.id.device_init_btn);
        assertEquals(".activity.UDPManualActivity", nextStarted(set));
        // IS_OLD is static and outlives a single test, so it is reset before the presses are
        // counted.
        Constants.IS_OLD = false;
        // Four presses on view 108 start nothing; only the fifth opens ManualAgingActivity and
        // sets IS_OLD.
        for (int i = 0; i < 4; i++) {
            click(set, 108);
        }
        assertNull(nextStarted(set));
        click(set, 108);
        assertEquals(".activity.ManualAgingActivity", nextStarted(set));
        assertTrue(Constants.IS_OLD);
    }

    /**
     * Runs two timed manual sessions and checks the usage page after each one. It then checks the
     * demo loop, the exit to the launcher and the factory reset.
     */
    @Test
    public void serviceMenuScreens() throws Exception {
        // a one-minute manual session from the home screen, then the usage page
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ManualMode2Activity manual = open(start(MainActivity.class), 1004);
        // Two add-time presses and view 103 set up the session, and 61 simulated seconds cover its
        // minute.
        click(manual, R.id.add_time_btn);
        click(manual, R.id.add_time_btn);
        click(manual, 103);
        runFor(61);
        ServiceListActivity top = start(ServiceListActivity.class);
        idle();
        assertTrue(texts(top).containsAll(List.of("Demo mode", "Machine information", "Maintenance", "Reset")));
        ServiceListActivity info = openRow(top, "Machine information");
        String usage = texts(openRow(info, "Usage statistics")).toString();
        // The page formats the first usage date as yyyy-MM-dd, so it is compared with today's date
        // in that same pattern.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(usage, usage.contains("Total usage time: 1 min\n-First usage date: " + today)
                && usage.contains("Number of sessions: 1") && !usage.contains("Last usage"));
        // a second session adds its minute and keeps the first date
        long first = getLong(app, "machine_first_usage_date");
        // The manual screen is still alive, so view 103 starts a second session from it.
        click(manual, 103);
        runFor(61);
        usage = texts(openRow(info, "Usage statistics")).toString();
        assertTrue(usage, usage.contains("Total usage time: 2 min") && usage.contains("Number of sessions: 2"));
        assertEquals(first, getLong(app, "machine_first_usage_date"));
        assertTrue(texts(openRow(info, "Software version")).contains("Installed software: Pro8 V1.0"));

        String loop = "/mnt/sdcard/MY7/sizzle loop/Sizzle Loop.MP4";
        // The loop file gets its own 2000 ms media info, so the video can be playing after 3
        // simulated seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(loop), new ShadowMediaPlayer.MediaInfo(2000, 0));
        SizzleLoopActivity sizzle = openRow(top, "Demo mode");
        runFor(3);
        assertTrue(((DemoQSVideoView) sizzle.findViewById(R.id.qs_video_view)).isPlaying());
        click(sizzle, R.id.demo_btn);
        Intent demo = started();
        assertEquals(ProgramStartActivity.class.getName(), demo.getComponent().getClassName());
        assertEquals(235, demo.getIntExtra("Data_Id", 0));
        assertTrue(sizzle.isFinishing());

        ServiceListActivity care = openRow(top, "Maintenance");
        clickText(care, "Exit to Android");
        // Robolectric only records started activities, so the login screen is built from the
        // recorded intent before its button is pressed.
        ActivityController<LoginActivity> exit = Robolectric.buildActivity(LoginActivity.class, started()).setup();
        click(exit.get(), 103);
        Intent launcher = started();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.android.launcher", launcher.getComponent().getPackageName());
        exit.pause().resume();
        assertEquals(".activity.Pro8Activity", nextStarted(exit.get()));

        // 9 differs from the default of 1, so the reads below show whether the reset took effect.
        putInt(app, "device_num", 9);
        LoginActivity reset = openRow(openRow(top, "Reset"), "Factory reset");
        // Pressing Go with the form as opened must leave the stored number alone.
        go(reset);
        assertEquals(9, getInt(app, "device_num", 1));
        ((EditText) reset.findViewById(R.id.password_ed)).setText("2sHidpLS");
        go(reset);
        assertEquals(1, getInt(app, "device_num", 1));
        assertEquals(".activity.Pro8Activity", nextStarted(reset));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * A local server offers build 37 and serves its archive in two halves held apart by a latch,
     * so the progress dialog can be checked mid-download. The zero-filled file then arrives whole,
     * but it must fail to parse and never reach an ACTION_VIEW install intent.
     */
    @Test
    public void newerBuildIsOfferedAndDownloadedButNotInstalledUnsigned() throws Exception {
        final CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/jeecg-boot/app/appVersionInfo/lastVersion", ex -> {
            byte[] body = ("{\"code\":200,\"result\":{\"buildVersionNo\":37,\"size\":\"0.0625\","
                    + "\"path\":\"http://127.0.0.1:8090/Pro8-37.apk\"}}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/Pro8-37.apk", ex -> {
            // Declaring 65536 bytes lets the downloader show progress while only 32768 have been
            // sent.
            ex.sendResponseHeaders(200, 65536);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[32768]);
                out.flush();
                rest.await();
                out.write(new byte[32768]);
            } catch (Exception e) {
                // the downloader's trial request closes early
            }
        });
        // A cached pool gives each exchange its own thread, so the archive handler blocked on the
        // latch does not stall other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            // Robolectric binds services to nothing: hand FileDownloader its service as Android would
            bindDownloadService();
            Intent intent = new Intent(app, DataInfoActivity.class).putExtra("Data_Type", 2)
                    .putExtra("Title", "Software version").putExtra("ser_id", 5);
            DataInfoActivity version = start(DataInfoActivity.class, intent);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(app.getString(R.string.update_info), dialogText());
            confirmDialog();
            waitFor(() -> !dialogText().equals("loading:0%"));
            // Pulls the number out of the text: loading:25% gives 25.
            int percent = Integer.parseInt(dialogText().replaceAll("loading:(\\d+)%", "$1"));
            // With 32768 of 65536 bytes sent, progress cannot pass 50%.
            assertTrue(dialogText(), percent > 0 && percent <= 50);
            rest.countDown();
            // the signer check has read the file once the archive parser has given up on it
            waitFor(() -> logged("--apk--", "blockComplete") && logged("PackageManager", "Failure to parse"));
            assertEquals(65536, new File(version.mSaveFolder, "Pro8-37.apk").length());
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                assertNotEquals(Intent.ACTION_VIEW, i.getAction());
            }
        } finally {
            // Counting down again is harmless, and it frees a handler that is still waiting if the
            // test failed early.
            rest.countDown();
            server.stop(0);
        }
    }

    /**
     * Creates the separate-process download service, takes its binder from onBind and registers
     * that binder for the service's component, so a bindService call for it receives this binder.
     */
    private void bindDownloadService() {
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }

    /**
     * Returns true once any captured log line under the tag starts with the given prefix.
     */
    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    /**
     * Polls up to 400 times, each round advancing the main looper 50 ms and sleeping 50 ms of real
     * time so background threads can progress. After about 20 seconds, the final assertion fails
     * if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return follow(from);
    }

    /**
     * Works like open but finds the view by row text, and idles afterwards so the new list has
     * loaded its rows.
     */
    private <T extends Activity> T openRow(Activity list, String name) throws Exception {
        clickText(list, name);
        T next = follow(list);
        idle();
        return next;
    }

    /**
     * Each call consumes one recorded start, so calls must follow the order in which the starts
     * happened.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Fills the login form (null keeps the first field), presses Go and confirms. */
    private void type(LoginActivity login, String first, String second) {
        if (first != null) {
            ((EditText) login.findViewById(R.id.username_ed)).setText(first);
        }
        ((EditText) login.findViewById(R.id.password_ed)).setText(second);
        go(login);
        assertTrue(login.isFinishing());
    }

    /** Presses Go and confirms the dialog it opens. */
    static void go(Activity activity) {
        activity.findViewById(103).performClick();
        confirmDialog();
    }

    /** Clicks the row or button that shows this text. */
    static void clickText(Activity activity, String text) {
        // Matches the whole text exactly, and get throws when no view shows that text.
        View view = textViews(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(t -> text.contentEquals(t.getText())).findFirst().get();
        // Rows often take clicks on a container, so the search climbs to the nearest ancestor that
        // has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(Activity activity) {
        return textViews(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                .map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    /**
     * Pre-order walk that adds each TextView, buttons and edit fields included, to found and
     * returns that list.
     */
    private static List<TextView> textViews(View v, List<TextView> found) {
        if (v instanceof TextView) {
            found.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            textViews(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }
}
