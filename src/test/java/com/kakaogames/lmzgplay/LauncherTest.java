/*
 * Checks the application's start-up settings and how the first activity hands over. A normal
 * launcher intent shows a splash view and, after a delay, starts SLaunchActivity. An intent that
 * carries extras and task flags goes straight to SNativeActivity. The main looper is advanced by
 * hand, so the timing test sees exactly the delay the launcher posts.
 */
package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lk.kakao.KakaoApplication;
import com.taltevel.helper.OKApplication;
import com.taltevel.helper.OKGameLauncherActivity;
import com.taltevel.helper.utils.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void applicationStartsWithItsSettings() {
        // The test application must be an OKApplication, or this cast fails.
        OKApplication app = (OKApplication) RuntimeEnvironment.getApplication();
        assertNotNull(KakaoApplication.getKakaoApplication().getImageLoader());
        // Debug mode and game id 1001 come from the application's init params.
        assertTrue(app.getInitParams().isDebug());
        assertEquals("1001", app.getInitParams().getGameId());
    }

    @Test
    public void launcherShowsSplashThenHandsOnToGameLauncher() {
        Activity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // The splash view is the first child of the content frame.
        assertTrue(content.getChildAt(0) instanceof SplashView);
        // Nothing has started by 1900 ms but something has by 2100 ms, so the hand-over delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.pelredor.lib.SLaunchActivity", next.getComponent().getClassName());
        // The hand-over intent carries a uc_data extra.
        assertTrue(next.hasExtra("uc_data"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void taskIntentWithExtrasIsForwardedToTheGame() {
        // This intent has an extra and NEW_TASK with SINGLE_TOP set, but no action or launcher
        // category.
        Intent intent = new Intent().putExtra("push", "1")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.pelredor.lib.SNativeActivity", next.getComponent().getClassName());
        // The forwarded flags are exactly REORDER_TO_FRONT, so the incoming task flags are not
        // passed on.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
        // The push extra is carried over unchanged.
        assertEquals("1", next.getStringExtra("push"));
        assertTrue(launcher.isFinishing());
    }
}
