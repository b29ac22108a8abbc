/*
 * Tests the helper library's glue code: the Unity bridge callbacks, crash handling, the device
 * check, one-time activation, the settings dialog, the ad id and pre-pay requests. Messages sent
 * to Unity are observed as log entries under the UnityPlayer tag, which unityGot() searches by
 * prefix. Network calls are answered by LocalServer.
 */
package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.taltevel.helper.AdHelper;
import com.taltevel.helper.DialogUtils;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.base.UnityPluginInterface;
import com.taltevel.helper.utils.HeplerWithJava;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.PrePayInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PlatformToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Matching by prefix lets a test check the start of a JSON payload without fixing its
     * remaining fields.
     */
    private static boolean unityGot(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }

    @Test
    public void unityBridgeAnswersInitLoginAndExit() throws Exception {
        // currentActivity is a static field, so it is set before the bridge is used.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPluginInterface unity = new UnityPluginInterface();
        unity.TALTEVELInit("Sdk", "{\"gameId\":\"1001\"}");
        // Init answers asynchronously and needs the wait, while login and exit are checked right
        // after their calls.
        assertTrue(Game.waitFor(5, () -> unityGot("Sdk.onInitFinish({\"gameId\":\"1001\",\"code\":1}")));
        unity.TALTEVELLogin("Sdk", "");
        assertTrue(unityGot("Sdk.onLoginFinish({\"userId\":\"10000\""));
        unity.TALTEVELExit("Sdk");
        assertTrue(unityGot("Sdk.onExitFinish({\"code\":1})"));
    }

    @Test
    public void crashReportIsUploadedAndASecondInitDoesNotLoop() throws Exception {
        AtomicInteger before = new AtomicInteger();
        // A counting handler is installed first, so the test can see whether CrashHandler passes
        // crashes on to the handler it replaced.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.incrementAndGet());
        CrashHandler.getInstance().init(app, "1001", "100201");
        // The second init must not make CrashHandler wrap itself: the single crash below must
        // reach the counting handler exactly once.
        CrashHandler.getInstance().init(app, "1001", "100201");
        try (LocalServer server = new LocalServer()) {
            // Hands a crash straight to the current default handler, which init has set.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            assertEquals(1, before.get());
            assertTrue(Game.waitFor(10, () -> server.got("/crash")));
        } finally {
            // Cleared in finally so no handler outlives the test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void nativeCrashStartsTheProxy() {
        CrashHandler.getInstance().init(app);
        // A native crash must start CrashHandlerProxy as the next activity.
        CrashHandler.onNativeCrashed();
        assertEquals("com.taltevel.helper.exception.CrashHandlerProxy",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceCheckAnswersTheListenerAndUnity() throws Exception {
        // Checker is the Unity object name that the check result is sent to.
        Utils.init("Checker");
        AtomicReference<String> result = new AtomicReference<>();
        // result::set receives the result as a listener, and the same result is also expected as a
        // Unity message.
        Utils.check(app, 1, null, result::set);
        assertTrue(Game.waitFor(5, () -> result.get() != null));
        assertTrue(result.get().contains("\"apk\""));
        assertTrue(unityGot("Checker.onCheckFinish({\"action\":1"));
    }

    @Test
    public void activationIsReportedOnce() throws Exception {
        try (LocalServer server = new LocalServer()) {
            PluginInterface.getInstance().check(app, "1001");
            // lk-check-config in the app's files directory marks activation as done.
            assertTrue(Game.waitFor(10, () -> app.getFileStreamPath("lk-check-config").exists()));
            assertTrue(server.got("/activate"));
            PluginInterface.getInstance().check(app, "1001");
            // The pause gives a second report time to arrive; the server must still have seen only
            // the first request.
            Thread.sleep(500);
            assertEquals(1, server.requests.size());
        }
    }

    @Test
    public void settingsDialogOpensTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.createDialog(activity);
        // dialog_set is looked up in the most recently shown dialog.
        View set = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_set);
        set.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Opening the app settings also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prePayRequestsAndAdIdUseTheShippedSettings() throws Exception {
        // The activity is only built, not set up; the ad id comes from the shipped settings.
        assertEquals("lmzgplay-ad", new AdHelper().getAdId(Robolectric.buildActivity(Activity.class).get()));
        try (LocalServer server = new LocalServer().answer("/prepay", "{\"orderId\":\"o1\"}")) {
            AtomicReference<String> a = new AtomicReference<>();
            AtomicReference<String> b = new AtomicReference<>();
            PrePayInfo info = new PrePayInfo(app, "info", "100", "o-1");
            // getPrePayUrl looks up the URL under the prepay.url key; a::set receives the raw
            // reply body.
            Helper.prePayRequest(info.getPrePayUrl("prepay.url"), info, a::set);
            HashMap<String, String> map = new HashMap<>();
            map.put("productId", "gem");
            map.put("productName", "gem & gold");
            // b::set receives the reply to the form request built from the map.
            HeplerWithJava.prePayRequestWithJava("http://127.0.0.1:8080/prepay", map, b::set);
            assertTrue(Game.waitFor(10, () -> a.get() != null && b.get() != null));
            assertEquals("{\"orderId\":\"o1\"}", a.get());
            // The first request's body begins with data=.
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/prepay data=")));
            // The & becomes %26 and spaces become +, so "gem & gold" is sent as gem+%26+gold; the
            // trailing & shows that another field follows.
            assertTrue(server.requests.stream().anyMatch(r -> r.contains("productName=gem+%26+gold&")));
        }
    }
}
