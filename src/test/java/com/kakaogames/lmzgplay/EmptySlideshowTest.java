package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.pelredor.lib.SUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The loading screen whose slideshow list stayed empty (a class of its own: the slideshow keeps it in statics). */
@RunWith(RobolectricTestRunner.class)
public class EmptySlideshowTest {
    @Test
    public void tappingAnEmptySlideshowDoesNotCrash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Backgrounds, but no launcher.cfg: the slideshow's list of backgrounds stays empty.
        assertTrue(SUtility.extractAssetData(app, "base/resbase.spk", app.getExternalFilesDir(null).getPath()));
        Game.open();
        Dialog wait = ShadowDialog.getLatestDialog();
        wait.onWindowFocusChanged(true);
        Game.waitFor(1, () -> false);
        wait.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Game.waitFor(1, () -> false);
        assertTrue(wait.isShowing());
    }
}
