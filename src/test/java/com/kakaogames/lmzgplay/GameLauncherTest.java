package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.pelredor.lib.SLaunchActivity;
import com.pelredor.lib.SVedioScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GameLauncherTest {
    private Application app;
    /**
     * External files directory of the test application; the first-run test expects the launcher to
     * install its data here and store this path as DataPath.
     */
    private File data;

    /**
     * Runs before every test, before any activity is built, so each launch sees the application
     * with Device.asPhone applied.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.asPhone(app);
        data = app.getExternalFilesDir(null);
    }

    private SLaunchActivity launch() {
        // setup() takes the activity through create, start, resume and visible;
        // windowFocusChanged(true) then delivers window focus, as a shown window would get it.
        return Robolectric.buildActivity(SLaunchActivity.class).setup().windowFocusChanged(true).get();
    }

    /** The next activity the app started inside itself, or null. */
    private Intent startedGame() {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so other started activities are
        // discarded while searching, and a later call never sees an intent returned here.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents with no component, such as implicit ones, are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals("com.pelredor.lib.SNativeActivity")) return i;
        }
        return null;
    }

    /**
     * Holds the first native-activity intent found and stays null until then; once it is set,
     * gameStarted() stops polling the queue.
     */
    private Intent[] game = new Intent[1];

    private boolean gameStarted() {
        // The intent must be kept because startedGame() consumes the queue, so a second call would
        // return null.
        if (game[0] == null) game[0] = startedGame();
        return game[0] != null;
    }

    /** The texts a view of the launcher shows, in order. */
    private static java.util.List<String> texts(SLaunchActivity launcher, int id) {
        // The list is live: onTextChanged appends the text for each change made after the watcher
        // is registered, so texts set before this call are not recorded.
        java.util.List<String> shown = new java.util.ArrayList<>();
        ((TextView) launcher.findViewById(id)).addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            @Override public void afterTextChanged(android.text.Editable e) { }
        });
        return shown;
    }

    private static long videosShown() {
        // Counts every SVedioScreen dialog shown in this test, including ones already dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SVedioScreen).count();
    }

    @Test
    public void firstRunInstallsTheDataThenStartsServiceAndGame() throws Exception {
        SLaunchActivity launcher = launch();
        java.util.List<String> shown = texts(launcher, R.id.mainTxt);
        java.util.List<String> version = texts(launcher, R.id.versionTxt);
        // The server is opened after launch and closed once /device has been seen, so it serves
        // only the calls made during the run.
        try (LocalServer server = new LocalServer()) {
            // Device.runUntil gets 60 as its limit and the positive-button id; the test needs it
            // to return true once the native game activity has been started.
            assertTrue(Device.runUntil(launcher, 60, DialogInterface.BUTTON_POSITIVE, this::gameStarted));
            assertTrue(Game.waitFor(10, () -> server.got("/device")));
        }
        // game[0] was filled by gameStarted() during the run above.
        assertTrue(game[0].hasExtra("LogoShow"));
        assertTrue(shown.contains(app.getString(R.string.update_version_ok)));
        assertTrue(version.contains("Version 1.0.0.1"));
        // A first run is expected to show two video dialogs; with UsrVedioCancel set, only one
        // appears.
        assertEquals(2, videosShown());

        // Opens the preferences file "global" in private mode (0), where the launcher stores its
        // install state.
        SharedPreferences global = app.getSharedPreferences("global", 0);
        assertEquals(data.getPath(), global.getString("DataPath", ""));
        // Each default is the opposite of the expected value, so a missing key fails the
        // assertion.
        assertFalse(global.getBoolean("FirstRun", true));
        assertTrue(global.getBoolean("FullInstalled", false));
        assertTrue(new File(data, "paklist.txt").isFile());
        assertTrue(new File(data, "paks/base.pak").isFile());
        assertTrue(new File(data, "resbase/back/1.jpg").isFile());
        assertTrue(new File(data, "resbase/launchersettings.ini").isFile());
        assertTrue(new File(global.getString("LibPath", ""), "modules.txt").isFile());
        // Started services are queued apart from the activities that startedGame() drained.
        assertEquals("com.pelredor.lib.SService", shadowOf(app).getNextStartedService().getComponent().getClassName());
        // After handing over to the game, the launcher is expected to finish itself within a limit
        // of 5.
        assertTrue(Device.runUntil(launcher, 5, 0, launcher::isFinishing));
    }

    @Test
    public void largeUpdateOnMobileAsksThenDownloadsWhenContinued() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi reported as disconnected, the update has to be asked about before it is
        // downloaded.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        new File(data, "upd").mkdirs();
        // 2 << 20 is 2,097,152 bytes, exactly 2 MB, which is the 2.0f formatted into the expected
        // update_tips_mb prompt below.
        Files.write(new File(data, "upd/new.pak").toPath(), new byte[2 << 20]);
        // The test expects the content of upd/new.pak to end up at paks/new.pak.
        Files.write(new File(data, "updatelist.txt").toPath(), "paks/new.pak upd/new.pak\n".getBytes());

        SLaunchActivity launcher = launch();
        java.util.List<String> speeds = texts(launcher, R.id.versionTxt);
        assertTrue(Device.runUntil(launcher, 60, DialogInterface.BUTTON_POSITIVE, this::gameStarted));
        // At least one versionTxt text must be digits followed by KB/s, for example 512KB/s.
        assertTrue(speeds.stream().anyMatch(t -> t.matches("\\d+KB/s")));

        boolean asked = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The |= keeps asked true once any shown AlertDialog's message equals the formatted
            // prompt.
            asked |= d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage())
                    .equals(String.format(app.getString(R.string.update_tips_mb), 2.0f));
        }
        assertTrue(asked);
        // After continuing, the new pak holds all 2,097,152 bytes and the update list is gone.
        assertEquals(2 << 20, new File(data, "paks/new.pak").length());
        assertFalse(new File(data, "updatelist.txt").exists());
    }

    @Test
    public void aSkippedSecondVideoIsNotPlayedAgain() throws Exception {
        // commit() writes synchronously, so the flag is stored before the launcher reads its
        // preferences.
        app.getSharedPreferences("global", 0).edit().putBoolean("UsrVedioCancel", true).commit();
        SLaunchActivity launcher = launch();
        assertTrue(Device.runUntil(launcher, 60, DialogInterface.BUTTON_POSITIVE, this::gameStarted));
        assertEquals(1, videosShown());
    }

    @Test
    public void refusedPermissionShowsTheSettingsDialog() {
        SLaunchActivity launcher = launch();
        // Takes the permissions the launcher requested on start and answers all of them as denied,
        // with request code 1.
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(1, asked, denied);
        // Runs the tasks posted to the main looper so that the dialog shown in response is
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The launcher stays open behind the dialog and does not finish.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void failingUpdateShowsTheErrorAndStaysInTheLauncher() throws Exception {
        // upd/missing.pak is never written, so the listed update cannot be applied.
        Files.write(new File(data, "updatelist.txt").toPath(), "paks/new.pak upd/missing.pak\n".getBytes());
        SLaunchActivity launcher = launch();
        String error = app.getString(R.string.str_error);
        TextView main = launcher.findViewById(R.id.mainTxt);
        // contentEquals compares the shown text whatever its CharSequence type, such as a spanned
        // string.
        assertTrue(Device.runUntil(launcher, 60, 0, () -> error.contentEquals(main.getText())));
        // startedGame() returns null only when no queued intent targets SNativeActivity.
        assertEquals(null, startedGame());
    }
}
