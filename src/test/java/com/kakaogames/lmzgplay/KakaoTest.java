/*
 * Exercises the bundled social, terms and account libraries under Robolectric. The cases are the
 * friends dialog with its paging and invites, the terms dialog, XML-RPC registration and login,
 * the friend picker's parameter checks, stored login settings, and a crypto self-test. Friend data
 * is given through Game.kakaoData. tearDown clears the kakao.data system property after each test.
 * LocalServer supplies the friends dialog's HTTP answers. Dialogs are found with shown(), and
 * their views by tag through the dialog window's decor view.
 */
package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.friend.internal.InternalChatParams;
import com.kakao.sdk.friend.internal.InternalFriendsParams;
import com.kakao.sdk.friend.internal.InternalTabParams;
import com.kakao.sdk.friend.model.PickerChatFilter;
import com.kakao.sdk.friend.model.PickerChatSelectionType;
import com.kakao.sdk.friend.model.PickerFriendFilter;
import com.lk.kakao.friends.FriendsDialog;
import com.lk.kakao.koreasdk.ClauseDialog;
import com.lk.kakao.koreasdk.LKOverseaConstant;
import com.lk.kakao.koreasdk.LKThirdRegister;
import com.lk.kakao.koreasdk.LKUtils;
import com.pelredor.lib.SNativeActivity;
import com.pelredor.lib.SSDK;
import com.taltevel.channel.PlatformStateExt;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import app.friendpicker.FriendPickerHelper;

@RunWith(RobolectricTestRunner.class)
public class KakaoTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a freshly built plain
     * activity to use as its Context and dialog host.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // Runs after every test, even a failed one.
        System.clearProperty("kakao.data");
    }

    /**
     * Builds a JSON array of n friends with playerId prefix+i, uuid prefix-u+i and nickname
     * "prefix i". allowedMessage is false only for index 0 when allowed is false, so friends("k",
     * 2, false) gives k0 with false and k1 with true.
     */
    private static String friends(String prefix, int n, boolean allowed) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            // A comma goes before every element but the first.
            if (i > 0) sb.append(',');
            sb.append(String.format("{\"playerId\":\"%s%d\",\"uuid\":\"%s-u%d\",\"nickname\":\"%s %d\",\"allowedMessage\":%b}",
                    prefix, i, prefix, i, prefix, i, allowed || i > 0));
        }
        return sb.append(']').toString();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Returns the first recorded dialog of the type that is still showing, or null; dismissed
        // ones are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    @Test
    public void friendsDialogListsPagesAndInvites() throws Exception {
        // Three game friends who all allow messages, and 25 invitable friends of whom only the
        // first, k0, does not.
        Game.kakaoData("{\"friends\":" + friends("p", 3, true) + ",\"invitables\":" + friends("k", 25, false) + "}");
        SNativeActivity game = Game.open();
        SSDK.init(game, "1001");
        // Commands are sent only once gSDKInited is set.
        assertTrue(Game.waitFor(5, () -> SSDK.gSDKInited));
        // The canned replies say that p0 has already received a present, that k-u3 has already
        // been invited, and that an invite succeeds.
        try (LocalServer server = new LocalServer()
                .answer("/friends/presented", "{\"code\":1,\"data\":[{\"user_id\":\"p0\"}]}")
                .answer("/friends/invited", "{\"code\":1,\"kakaoFriendsInfo\":\"[\\\"k-u3\\\"]\"}")
                .answer("/friends/invite", "{\"code\":1}")) {
            // The ext field is itself a JSON string inside the command JSON, hence the double
            // escaping.
            SSDK.feedback("{\"Cmd\":\"ShowFriends\",\"ext\":\"{\\\"type\\\":\\\"gameFriends\\\"}\"}");
            assertTrue(Game.waitFor(5, () -> shown(FriendsDialog.class) != null));
            FriendsDialog dialog = shown(FriendsDialog.class);
            ListView list = dialog.getWindow().getDecorView().findViewWithTag("lk_kakao_friends_list");
            // The adapter is filled asynchronously, so the test waits until all 3 game friends are
            // listed.
            assertTrue(Game.waitFor(5, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
            Button present = list.getAdapter().getView(0, null, list).findViewWithTag("friend_item_btn");
            // Item 0 is p0, named by /friends/presented, so its button is disabled.
            assertFalse(present.isEnabled());

            // The game friends come whole: the list's end loads nothing more.
            dialog.onScroll(list, 0, 3, 3);
            // With first item 0, 3 visible and a total of 3, the end of the list is in view; the
            // idle state then runs the load-more check.
            dialog.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(Game.waitFor(5, () -> game.getString(R.string.lk_kakao_no_more_friend).equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(3, list.getAdapter().getCount());

            RadioButton kakaoTab = dialog.getWindow().getDecorView().findViewWithTag("lk_kakao_friends_kakao");
            kakaoTab.setChecked(true);
            // Switching tabs clears the adapter at once, before the invitable list arrives.
            assertNull(list.getAdapter());
            // Only 20 of the 25 invitables are listed at first.
            assertTrue(Game.waitFor(5, () -> list.getAdapter() != null && list.getAdapter().getCount() == 20));
            // The already-invited list is fetched exactly once for that load.
            assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/friends/invited ")).count());
            // Item 3 is k3, whose uuid k-u3 came back from /friends/invited, so its button is
            // disabled.
            assertFalse(list.getAdapter().getView(3, null, list).findViewWithTag("friend_item_btn").isEnabled());

            // First visible 10 plus 10 visible reaches the total of 20, so the idle state loads
            // the remaining 5, giving 25.
            dialog.onScroll(list, 10, 10, 20);
            dialog.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(Game.waitFor(5, () -> list.getAdapter().getCount() == 25));

            // Item 0 is k0, whose allowedMessage is false, so the click only shows the
            // rejected-invite toast.
            list.getAdapter().getView(0, null, list).findViewWithTag("friend_item_btn").performClick();
            assertEquals(activity.getString(R.string.lk_kakao_friend_rejected_invite), ShadowToast.getTextOfLatestToast());
            // Item 1, k1, allows messages; its invite must reach /friends/invite, and Game.told
            // must report the FriendsInvitedSucess callback.
            list.getAdapter().getView(1, null, list).findViewWithTag("friend_item_btn").performClick();
            assertTrue(Game.waitFor(5, () -> Game.told("OnSdkEvent.FriendsInvitedSucess()")));
            assertTrue(server.got("/friends/invite"));
        }
    }

    @Test
    public void termsLinksOpenTheDetailsAndBothChecksClose() throws Exception {
        PlatformStateExt.getInstance().showClause(activity);
        assertTrue(Game.waitFor(2, () -> shown(ClauseDialog.class) != null));
        ClauseDialog clause = shown(ClauseDialog.class);
        TextView link = clause.getWindow().getDecorView().findViewWithTag("lk_korea_service_item_link");
        // The link starts ClauseDetails, which the test reads from the activity's started-intent
        // queue.
        link.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lk.kakao.koreasdk.ClauseDetails", details.getComponent().getClassName());
        ((CheckBox) clause.getWindow().getDecorView().findViewWithTag("lk_korea_service_item")).setChecked(true);
        // Checking only the service box keeps the dialog open; checking the personal-data box as
        // well dismisses it.
        assertTrue(clause.isShowing());
        ((CheckBox) clause.getWindow().getDecorView().findViewWithTag("lk_korea_personal_item")).setChecked(true);
        assertFalse(clause.isShowing());
    }

    @Test
    public void registerAndLoginGoToTheXmlRpcServerWithTheCryptoKeys() throws Exception {
        AtomicReference<Vector> got = new AtomicReference<>();
        // The register and login calls below are expected to reach an XML-RPC server on port 8085.
        WebServer server = new WebServer(8085);
        // Every overseamid method lands here. A name ending in refuse throws, which tests the
        // failure path. Others record their params and return the method name, a colon and the
        // first param, for example overseamid.registerUser:acc.
        server.addHandler("overseamid", (XmlRpcHandler) (method, params) -> {
            if (method.endsWith("refuse")) throw new IllegalStateException("refused");
            got.set(params);
            return method + ":" + params.get(0);
        });
        server.start();
        try {
            assertEquals("overseamid.registerUser:acc", LKThirdRegister.requestThirdRegister(activity, "12", "acc", "pw",
                    LKOverseaConstant.KAKAO_LOGIN_REGISTER_TYPE, LKOverseaConstant.REGISTER_USER));
            // The third parameter is a Base64 key blob.
            byte[] key = Base64.getDecoder().decode((String) got.get().get(2));
            // The & 0xff reads byte 24 as 0 to 255, so a value of 40 requires at least 25 + 40 + 8
            // = 73 bytes.
            assertTrue(key.length >= 25 + (key[24] & 0xff) + 8);
            assertTrue(LKThirdRegister.loginRegister(activity, "12", "acc", "pw", "overseamid.loginUser").startsWith("overseamid.loginUser:acc"));
            // When the server throws, loginRegister returns an empty string, and the test expects
            // no exception.
            assertEquals("", LKThirdRegister.loginRegister(activity, "12", "acc", "pw", "overseamid.refuse"));
        } finally {
            // Shutting down in finally frees port 8085 even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void friendPickerChecksItsParamsAndPicksThroughTheService() throws Exception {
        // A chat picker for chat members with the direct filter must be rejected with a
        // ClientError.
        InternalChatParams chat = new InternalChatParams(PickerChatSelectionType.CHAT_MEMBER,
                Arrays.asList(PickerChatFilter.DIRECT), null, null, null);
        assertTrue(FriendPickerHelper.validateParams(chat) instanceof ClientError);
        InternalFriendsParams friendsParams = new InternalFriendsParams(null, PickerFriendFilter.REGISTERED, null, null, 1, 2);
        // Friends params with 40 in that position must also fail validation.
        assertTrue(FriendPickerHelper.validateParams(new InternalFriendsParams(null, null, null, null, 40, null)) != null);
        InternalTabParams tab = new InternalTabParams(friendsParams,
                new InternalChatParams(null, null, null, null, null), null, 1, 2);
        // Tab params made of valid friends params and an empty chat params pass, so validateParams
        // returns null.
        assertNull(FriendPickerHelper.validateParams(tab));

        Game.kakaoData("{\"friends\":" + friends("p", 3, true) + "}");
        AtomicReference<Object> picked = new AtomicReference<>();
        // picked is read right after this call, so the callback must run before launchPicker
        // returns.
        FriendPickerHelper.launchPicker(FriendPickerHelper.INSTANCE, activity, true, false, tab,
                (uuids, error, self) -> { picked.set(uuids); return null; });
        // The two uuids picked are those of the first two of the three friends.
        assertEquals(Arrays.asList("p-u0", "p-u1"), picked.get());
    }

    @Test
    public void loginTypeIsRememberedAndInputsChecked() {
        // The type is stored from the string "3" and read back as the int 3.
        LKUtils.loginTypeRember(activity, "3");
        assertEquals(3, LKUtils.lastLoginType(activity));
        assertTrue(LKUtils.checkEmail("kim@example.com"));
        assertFalse(LKUtils.checkEmail("kim@"));
        // The debug entry of the app's properties settings is expected to read "true".
        assertEquals("true", LKUtils.getPropertiesParameter(activity, "debug"));
    }

    @Test
    public void cryptoSelfTestMatchesEveryRound() throws Exception {
        // Building MainActivity starts the self-test, whose outcome is read from the log under the
        // tag final, waited for with a limit of 60.
        Robolectric.buildActivity(com.example.MainActivity.class).setup();
        assertTrue(Game.waitFor(60, () -> org.robolectric.shadows.ShadowLog.getLogsForTag("final").stream()
                .anyMatch(l -> l.msg.startsWith("成功次数为：10000,"))));

        // initkey is expected to write its key to DESedeKey.dat in the working directory; the file
        // is deleted in finally so no test leaves it behind.
        File saved = new File("DESedeKey.dat");
        try {
            byte[] key = com.example.DESedeCoder.initkey();
            assertTrue(Arrays.equals(Files.readAllBytes(saved.toPath()), key));
        } finally {
            saved.delete();
        }
    }
}
