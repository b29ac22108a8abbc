/*
 * Robolectric tests of the helper's test MainActivity. Buttons are found by view tag and clicked.
 * Each outcome is read from the responseText field, from LK_Platform log lines, or from the
 * dialogs Robolectric records as shown. setUp waits for the screen to write versionCode before any
 * test clicks.
 */
package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lk.kakao.friends.FriendsDialog;
import com.lk.kakao.koreasdk.ClauseDialog;
import com.taltevel.helper.test.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {
    private MainActivity screen;
    private EditText response;

    @Before
    public void setUp() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        response = screen.getWindow().getDecorView().findViewWithTag("responseText");
        // Clicking before versionCode appears would race the screen's own start-up text in the
        // response field.
        assertTrue(Game.waitFor(5, () -> response.getText().toString().contains("versionCode")));
    }

    /**
     * A tag that no view carries makes findViewWithTag return null, so performClick throws.
     */
    private void click(String tag) {
        View button = screen.getWindow().getDecorView().findViewWithTag(tag);
        button.performClick();
    }

    private static boolean shown(Class<? extends Dialog> type) {
        // The dialog must still be showing, so one opened and then dismissed does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return true;
        return false;
    }

    @Test
    public void accountButtonsAnswerInTheResponseField() throws Exception {
        click("loginButton");
        // Only login is awaited. The later buttons must write their answer before performClick
        // returns.
        assertTrue(Game.waitFor(5, () -> response.getText().toString().contains("\"userId\":\"10000\"")));
        click("unregisterButton");
        assertEquals("onUnRegisterSuccess", response.getText().toString());
        click("logoutButton");
        assertEquals("onLogoutSuccess", response.getText().toString());
        click("exitButton");
        assertEquals("onExitSuccess", response.getText().toString());
        // Clearing the field first proves the back key writes onExitSuccess itself, rather than
        // leaving the exit button's text in place.
        response.setText("");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onExitSuccess", response.getText().toString());
    }

    @Test
    public void buyEndsUnpaid() throws Exception {
        try (LocalServer server = new LocalServer().answer("/pay/prepay", "{\"payMentId\":\"pm-2\"}")) {
            click("buyButton");
            // The purchase ends unpaid and is seen only as a log line. "onPayCancel:" with nothing
            // after the colon is matched exactly.
            assertTrue(Game.waitFor(10, () -> ShadowLog.getLogsForTag("LK_Platform").stream()
                    .anyMatch(l -> l.msg.equals("onPayCancel:"))));
        }
    }

    @Test
    public void friendsAndTermsButtonsOpenTheKakaoDialogs() throws Exception {
        click("clauseButton");
        assertTrue(Game.waitFor(2, () -> shown(ClauseDialog.class)));
        click("showFriendsButton");
        assertTrue(Game.waitFor(2, () -> shown(FriendsDialog.class)));
        click("shareButton");
        // The friends count is expected in the log right after the click, with no wait.
        assertTrue(ShadowLog.getLogsForTag("LK_Platform").stream().anyMatch(l -> l.msg.startsWith("getFriendsCountSuccess:{")));
    }
}
