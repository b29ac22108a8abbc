/*
 * Exercises the SUtility, SComMessage and SService calls the engine makes on a game activity that
 * is opened over an installed data folder. It checks dialogs, views, files, requests to a local
 * HTTP server, notifications and the lines logged under the tag "engine". setUp extracts the base
 * resources and launcher config into the external files folder before Game.open runs. Tests that
 * depend on timing use Game.waitFor to run the main looper in real time. The shown helper finds an
 * open dialog by its class name, so a test can reach the views of whatever dialog a call put up.
 */
package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelredor.lib.SComMessage;
import com.pelredor.lib.SNativeActivity;
import com.pelredor.lib.SService;
import com.pelredor.lib.SUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private SNativeActivity game;
    private File data;

    @Before
    public void setUp() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        data = app.getExternalFilesDir(null);
        // What the launcher's install leaves in the data folder.
        assertTrue(SUtility.extractAssetData(app, "base/resbase.spk", data.getPath()));
        assertTrue(SUtility.copyAssetFile(app, "launcher.cfg", new File(data, "launcher.cfg").getPath()));
        game = Game.open();
    }

    /**
     * Returns the first showing dialog whose class name matches exactly, or null; because the cast
     * is unchecked, a wrong T only fails where the caller uses the result.
     */
    private static <T extends Dialog> T shown(String className) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getClass().getName().equals(className) && d.isShowing()) {
                @SuppressWarnings("unchecked") T t = (T) d;
                return t;
            }
        }
        return null;
    }

    @Test
    public void loadingScreenSlideshowAndProgressStopWithTheDialog() throws Exception {
        // Hiding first means the next call shows the wait dialog starting from a hidden state.
        SUtility.showWait(false);
        SUtility.showWait(true);
        Dialog wait = shown("com.pelredor.lib.SWait");
        assertNotNull(wait);
        // Focus is given by hand, as a device gives it when the dialog's window comes up.
        wait.onWindowFocusChanged(true);
        TextView tip = wait.findViewById(R.id.n_commentTxt);
        assertTrue(Game.waitFor(10, () -> tip.getText().toString().startsWith("Tip:")));
        String first = tip.getText().toString();
        // The tip must change within 6 s of its first value, which shows that the slideshow turns
        // over while the dialog is up.
        assertTrue(Game.waitFor(6, () -> !tip.getText().toString().equals(first)));

        SUtility.editWaitP(60, 100);
        ProgressBar bar = wait.findViewById(R.id.n_process);
        assertTrue(Game.waitFor(5, () -> bar.getProgress() == 60));
        // A lower value sent after 60 leaves the bar at 60, because progress is expected never to
        // go back.
        SUtility.editWaitP(20, 100);
        Game.waitFor(1, () -> false);
        assertEquals(60, bar.getProgress());

        SUtility.showWait(false);
        assertFalse(wait.isShowing());
        String last = tip.getText().toString();
        // Nine seconds pass with no change to the tip, which shows the slideshow stopped when the
        // dialog was hidden.
        Game.waitFor(9, () -> false);
        assertEquals(last, tip.getText().toString());
    }

    @Test
    public void keyboardMaskAndDoneReachTheEngine() throws Exception {
        SUtility.toggleKeyboard(true, 0, 2 | 4, "123");
        Dialog keyboard = shown("com.pelredor.lib.SVKeyboard");
        assertNotNull(keyboard);
        EditText edit = keyboard.findViewById(R.id.editText);
        // The looper runs for a second before the input type is read, which lets any posted setup
        // of the field finish.
        Game.waitFor(1, () -> false);
        // The mask passed to toggleKeyboard is expected to produce a numeric password field.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, edit.getInputType());
        edit.setText("4567");
        // Done commits the text: it becomes the current keyboard text and also reaches the engine
        // as "input: 4567".
        keyboard.findViewById(R.id.button).performClick();
        assertEquals("4567", SUtility.getCurVKeyboardTxt());
        assertTrue(ShadowLog.getLogsForTag("engine").stream().anyMatch(l -> l.msg.equals("input: 4567")));

        edit.setText("89");
        // Back closes the keyboard without committing, so 89 is dropped and 4567 stays the current
        // text.
        edit.onKeyPreIme(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(keyboard.isShowing());
        assertEquals("4567", SUtility.getCurVKeyboardTxt());
    }

    @Test
    public void tapSkipsAVideoThatAllowsIt() throws Exception {
        // The script given as the last argument is the one expected among the engine lines after
        // the tap.
        SUtility.playVedio(new File(data, "clip.mp4").getPath(), true, "OnSkipped()");
        Game.waitFor(1, () -> false);
        Dialog video = shown("com.pelredor.lib.SVedioScreen");
        video.findViewById(R.id.vediomain).performClick();
        assertTrue(Game.waitFor(2, () -> Game.told("OnSkipped()")));
    }

    @Test
    public void videoPlaysMutedWhenSilentAndRunsItsFinishScript() throws Exception {
        // Silent=1 in the Music section of usersetting.ini is expected to mute playback.
        Files.write(new File(data, "usersetting.ini").toPath(), "[Music]\nSilent=1\n".getBytes());
        SUtility.playVedio(new File(data, "clip.mp4").getPath(), true, "OnVideoEnd()");
        Game.waitFor(1, () -> false);
        assertNotNull(shown("com.pelredor.lib.SVedioScreen"));
        // Button 0 presses nothing, so this call only focuses the dialog and plays its started
        // video, which leaves the player in Device.lastPlayer.
        Device.serveDialogs(0);
        assertEquals(0f, shadowOf(Device.lastPlayer).getLeftVolume(), 0f);
        assertTrue(Game.waitFor(2, () -> Game.told("OnVideoEnd()")));
    }

    @Test
    public void webPageAndMessageBoxAnswer() throws Exception {
        SUtility.showWeb(true, "http://127.0.0.1:8080/notice", true);
        Dialog web = shown("com.pelredor.lib.SWebCenter");
        assertNotNull(web);
        // The page's WebView is taken as the first child of the dialog's content view.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8080/notice", shadowOf(view).getLastLoadedUrl());

        AlertDialog box = SComMessage.showComMessage(game, R.string.commsg_continue, R.string.commsg_quit,
                R.string.commsg_notice, "go on?", false).create();
        box.show();
        // waitSel blocks until a button is chosen, so it runs on its own thread while this thread
        // clicks and drives the looper.
        Thread waiter = new Thread(SComMessage::waitSel);
        waiter.start();
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.waitFor(1, () -> !box.isShowing());
        // Joining for at most 2 s means a waitSel that never wakes cannot hang the test; the next
        // assertion fails instead.
        waiter.join(2000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void engineApiGivesDeviceFactsAndPaks() {
        assertTrue(SUtility.getTotalMemory() > 0);
        assertTrue(SUtility.getModel().length() > 0);
        assertTrue(SUtility.getOSVersion().length() > 0);
        assertEquals("armeabi-v7a", SUtility.getABIPerfix());
        // PakCheck is expected to answer 1 for ./script and 0 for an unknown name; PakLoad then
        // leaves a script file in the data folder.
        assertEquals(1, SUtility.PakCheck("./script"));
        assertEquals(0, SUtility.PakCheck("none"));
        assertEquals(1, SUtility.PakLoad("script"));
        assertTrue(new File(data, "script").isFile());
    }

    @Test
    public void filesZipCopyAndDelete() throws Exception {
        File src = new File(data, "a.txt");
        Files.write(src.toPath(), "hello".getBytes());
        assertTrue(SUtility.safeCopyFile(src.getPath(), new File(data, "b.txt").getPath()));
        LinkedList<String> files = new LinkedList<>();
        files.add(src.getPath());
        LinkedList<String> names = new LinkedList<>();
        names.add("a.txt");
        File zip = new File(data, "a.zip");
        // The zip round trip checks that a.txt comes back under its given entry name with its
        // bytes intact.
        assertTrue(SUtility.zipFiles(files, names, zip.getPath()));
        File out = new File(data, "out");
        out.mkdirs();
        assertTrue(SUtility.unnZipFolder(zip, out.getPath()) >= 0);
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "a.txt").toPath())));
        SUtility.safeDeleteFile(src.getPath());
        assertFalse(src.exists());
    }

    @Test
    public void httpDownloadUploadAndTelemetryGoToTheServer() throws Exception {
        try (LocalServer server = new LocalServer().answer("/file", "content")) {
            File got = new File(data, "got.txt");
            assertTrue(SUtility.httpDownload(got, "http://127.0.0.1:8080/file"));
            assertEquals("content", new String(Files.readAllBytes(got.toPath())));
            assertTrue(SUtility.httpUploadTo(got.getPath(), "http://127.0.0.1:8080/up", false));
            assertTrue(server.got("/up"));

            SUtility.gUpCmdURL = "http://127.0.0.1:8080/enter";
            SUtility.defaultFeedback("{\"Cmd\":\"UserPoint\",\"Subtype\":\"tutorial\"}");
            // The space after /enter stops longer paths from matching, and the request must also
            // contain the lower-case word userpoint.
            assertTrue(Game.waitFor(10, () -> server.requests.stream().anyMatch(r -> r.startsWith("/enter ") && r.contains("userpoint"))));
        }
    }

    @Test
    public void voiceAnswersReachTheEngine() throws Exception {
        SUtility.voiceStartRecord(5000);
        SUtility.voiceStopRecord(0);
        // Stopping a 5000 ms recording at once is expected to tell the engine both RecFinish
        // lines, and each is matched as an exact prefix.
        assertTrue(Game.told("OnRecordEvent.RecFinish('',3,-1)"));
        assertTrue(Game.told("OnRecordEvent.RecFinish('',0,0)"));
        SUtility.voiceStartPlay(1, "a.amr");
        assertTrue(Game.told("OnRecordEvent.PlayFinish('a.amr')"));
    }

    @Test
    public void feedbackCommandsPickScanAndNotify() throws Exception {
        assertTrue(SUtility.defaultFeedback("{\"Cmd\":\"Scan\",\"CustomInfo\":\"x\"}"));
        // The scan answer must already be among the engine lines when defaultFeedback returns,
        // with no looper run in between.
        assertTrue(Game.told("OnPlayerEvent.OnScanRes(0)"));
        assertTrue(SUtility.defaultFeedback("{\"Cmd\":\"PickImage\",\"Path\":\"\"}"));
        Game.waitFor(1, () -> false);
        // The chooser is looked for only after a second of looper time, so the pick is allowed to
        // be posted.
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void serviceBreathesNotifiesAndHearsNetworkChanges() throws Exception {
        // The host's default uncaught handler is saved and put back right after create, as
        // AppStart does after every service it starts.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        SService service = Robolectric.buildService(SService.class).create().get();
        Thread.setDefaultUncaughtExceptionHandler(host);
        SService.timeStartup(1);
        assertTrue(Game.waitFor(3, () -> ShadowLog.getLogsForTag("engine").stream().anyMatch(l -> l.msg.equals("service breathe"))));

        // The game is moved to the back before the notification call; the call must then post id
        // 6666 on the channel "game".
        game.moveTaskToBack(true);
        SService.notification("Title", "{\"ImgURL\":\"none.png\",\"Txt\":\"Come back\"}", 0L);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(6666));
        assertEquals("game", shadowOf(nm).getNotification(6666).getChannelId());
        SService.clearAllNotify();
        // clearAllNotify must cancel that notification again.
        assertNull(shadowOf(nm).getNotification(6666));

        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A connectivity broadcast is expected to reach the engine as a NetChange line within 2 s.
        assertTrue(Game.waitFor(2, () -> Game.told("OnCoreEvent.NetChange(")));
    }

    @Test
    public void aSecondGameActivityInTheSameProcessStarts() {
        // The flag is true after the first activity's setup, so the second activity is created
        // with it already set.
        assertTrue(SUtility.bNativeEntered);
        SNativeActivity second = Robolectric.buildActivity(SNativeActivity.class).create().get();
        // mCalled is the Activity field that is set when super.onCreate runs; true means the
        // second activity's onCreate still reached the framework.
        assertTrue((Boolean) org.robolectric.util.ReflectionHelpers.getField(second, "mCalled"));
    }

    @Test
    public void uncaughtErrorsAreDumpedThenHandedOn() {
        Throwable[] handed = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        try {
            // The handler installed here must pass the same throwable on to the handler that was
            // in place before it.
            SUtility.setupUnhandledException();
            RuntimeException boom = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertEquals(boom, handed[0]);
        } finally {
            // The default handler is cleared so that the capturing lambda does not reach later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void freeStorageOverTwoGigabytesStaysPositive() {
        // With Robolectric's 4096-byte blocks, 1,000,000 available blocks make 4,096,000,000
        // bytes, above int's 2,147,483,647, so the result is expected to stop at Integer.MAX_VALUE
        // instead of wrapping around.
        org.robolectric.shadows.ShadowStatFs.registerStats(game.getExternalFilesDir(null), 2000000, 1000000, 1000000);
        assertEquals(Integer.MAX_VALUE, SUtility.getStorageSize());
    }

    @Test
    public void logoShowsBothLogosForTheirTimes() throws Exception {
        Files.write(new File(data, "gamesettings.ini").toPath(), "[Game]\nFaceTime1=500\nFaceTime2=700\n".getBytes());
        Intent show = new Intent(game, SNativeActivity.class).putExtra("LogoShow", 1).putExtra("LogoState", 0);
        // The flag is cleared, as Game.open does, before another activity is built.
        SUtility.bNativeEntered = false;
        Robolectric.buildActivity(SNativeActivity.class, show).setup();
        Dialog logo = shown("com.pelredor.lib.SLogoScreen");
        assertNotNull(logo);
        android.widget.ImageView image = logo.findViewById(R.id.mainImageView);
        int first = shadowOf(image.getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.logo1, first);
        // FaceTime1 is 500 ms, so the second logo shows a second later, and FaceTime2's 700 ms
        // ends the screen within the following 2 s.
        Game.waitFor(1, () -> false);
        assertEquals(R.drawable.logo2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(Game.waitFor(2, () -> !logo.isShowing()));
    }

    @Test
    public void runningCheatAppIsNamedAndTheGameStops() throws Exception {
        assertTrue(SUtility.copyAssetFile(game, "res/filter.ini", new File(data, "filter.ini").getPath()));
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = new android.content.ComponentName("com.example.speedhack", "Main");
        task.topActivity = task.baseActivity;
        android.app.ActivityManager am = (android.app.ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
        // The check runs on a daemon thread so a blocking call cannot keep the JVM alive; the
        // looper then runs until the alert names the package.
        Thread engine = new Thread(SUtility::chkRunningAntiApp);
        engine.setDaemon(true);
        engine.start();
        String named = String.format(game.getString(R.string.antiapp), "com.example.speedhack");
        assertTrue(Game.waitFor(5, () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && named.equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // The alert must not be cancelable, so Back cannot dismiss it.
        assertFalse(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void reportsGoToTheDumpUrl() throws Exception {
        game.getSharedPreferences("global", 0).edit().putString("DumpURL", "http://127.0.0.1:8080/dump").commit();
        Files.write(new File(SUtility.getLogPath()).toPath(), "log line".getBytes());
        try (LocalServer server = new LocalServer()) {
            // The server is checked as soon as the call returns, so this upload has to finish
            // before UploadReportByType returns.
            SUtility.UploadReportByType("report", false);
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/dump/report/")));
        }
    }
}
