/*
 * Sends JSON commands through SSDK.feedback to a freshly opened game activity and checks what they
 * cause: started intents, wake locks, role fields stored in User, engine script lines read back
 * through Game.told and Game.scripts, uploads seen by LocalServer and dialogs on screen. Each test
 * opens its own activity in setUp. Sensor and location events are fed in through Robolectric's
 * shadow managers.
 */
package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pelredor.lib.SNativeActivity;
import com.pelredor.lib.SSDK;
import com.taltevel.helper.utils.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;

/** The SDK feedback commands, as the engine sends them from the game activity. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private SNativeActivity game;

    @Before
    public void setUp() {
        // Game.open writes the data paths to preferences and runs the activity through setup, so
        // every command below reaches a resumed game activity.
        game = Game.open();
    }

    @Test
    public void webScreenAndRoleCommands() {
        SSDK.feedback("{\"Cmd\":\"TriggerWeb\",\"URL\":\"http://127.0.0.1:8080/event\"}");
        // The web command is expected to start a view intent that carries the URL unchanged.
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:8080/event", web.getDataString());

        // On=1 must leave the latest wake lock held and On=0 must release it.
        SSDK.feedback("{\"Cmd\":\"ScreenOn\",\"On\":\"1\"}");
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        SSDK.feedback("{\"Cmd\":\"ScreenOn\",\"On\":\"0\"}");
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());

        // EnterGame copies the server and role fields into User, and UpdateLevel then overwrites
        // the level, here moving it from 12 to 13.
        SSDK.feedback("{\"Cmd\":\"EnterGame\",\"userName\":\"u1\",\"serverId\":\"s9\",\"roleId\":\"r7\",\"roleLevel\":\"12\"}");
        assertEquals("s9", User.serverId);
        assertEquals("12", User.roleLevel);
        SSDK.feedback("{\"Cmd\":\"UpdateLevel\",\"roleLevel\":\"13\"}");
        assertEquals("13", User.roleLevel);
    }

    @Test
    public void accelerometerReadingsReachTheEngine() throws Exception {
        SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        SSDK.feedback("{\"Cmd\":\"AccSensorOn\",\"On\":\"1\"}");
        java.util.Locale locale = java.util.Locale.getDefault();
        // Under a German default locale, a default-locale format would write 0,500000; the
        // expected line keeps dots, so the engine text must be formatted without regard to locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            shadow.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0.5f, 9.8f, 0f}).build());
        } finally {
            // Restored in finally so later tests do not run under the German locale, even when
            // sending the event throws.
            java.util.Locale.setDefault(locale);
        }
        assertTrue(Game.told("OnCoreEvent.AccelerateChanged(0.500000,9.800000,0.000000)"));
    }

    @Test
    public void locationUpdatesReachTheEngineUntilDisabled() throws Exception {
        LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SSDK.feedback("{\"Cmd\":\"EnableLocation\",\"Enable\":\"1\",\"Type\":\"gps\",\"Interval\":\"0\",\"Offset\":\"0\"}");
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(37.5);
        at.setLongitude(127.0);
        at.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(at);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the prefix up to the latitude and longitude is checked, because further values
        // follow the trailing comma.
        assertTrue(Game.told("OnPlayerEvent.LocationChged(37.500000,127.000000,"));

        SSDK.feedback("{\"Cmd\":\"EnableLocation\",\"Enable\":\"0\"}");
        // The count taken after disabling shows that the second location adds no script line.
        int before = Game.scripts().size();
        at.setLatitude(36.0);
        at.setTime(System.currentTimeMillis() + 1000);
        shadowOf(lm).simulateLocation(at);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, Game.scripts().size());
    }

    @Test
    public void backgroundUploadAndDialogsFromTheEngine() throws Exception {
        File f = new File(game.getExternalFilesDir(null), "shot.png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        try (LocalServer server = new LocalServer()) {
            SSDK.feedback("{\"Cmd\":\"BackGroundUpload\",\"FilePath\":\"" + f.getPath() + "\",\"URLPath\":\"http://127.0.0.1:8080/shots\"}");
            // Runs the main looper for up to 10 s until the server has seen a request for /shots.
            assertTrue(Game.waitFor(10, () -> server.got("/shots")));
        }
        SSDK.init(game, "1001");
        SSDK.feedback("{\"Cmd\":\"showClause\"}");
        SSDK.feedback("{\"Cmd\":\"ShowFriends\",\"ext\":\"\"}");
        // Always runs the full 2 s so that posted dialog shows happen before the shown dialogs are
        // searched.
        Game.waitFor(2, () -> false);
        boolean clause = false, friends = false;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            clause |= d instanceof com.lk.kakao.koreasdk.ClauseDialog && d.isShowing();
            friends |= d instanceof com.lk.kakao.friends.FriendsDialog && d.isShowing();
        }
        assertTrue(clause);
        assertTrue(friends);
        // Showing both dialogs must not finish the game activity.
        assertFalse(game.isFinishing());
    }
}
