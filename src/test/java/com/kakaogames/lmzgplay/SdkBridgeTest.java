/*
 * Robolectric tests that drive the SSDK bridge the way the game engine would. Each test opens a
 * fresh game activity and waits for SDK init. It sets canned sign-in data through Game.kakaoData
 * and calls an SSDK entry point. It then checks the script calls reported back to the engine
 * through Game.told. The pay test also starts a LocalServer for the prepay request. The last test
 * calls the Google Play plugin directly with its own listeners.
 */
package com.kakaogames.lmzgplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelredor.lib.SNativeActivity;
import com.pelredor.lib.SSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    /**
     * Replaced in every setUp, so no test sees another test's activity.
     */
    private SNativeActivity game;

    @Before
    public void setUp() throws Exception {
        game = Game.open();
        // Every test depends on init finishing, so setUp fails unless gSDKInited turns true within
        // the waitFor limit of 5.
        SSDK.init(game, "1001");
        assertTrue(Game.waitFor(5, () -> SSDK.gSDKInited));
    }

    @After
    public void tearDown() {
        // Clearing the kakao.data system property keeps a value left by one test from reaching the
        // next.
        System.clearProperty("kakao.data");
    }

    @Test
    public void loginTellsTheEngineUserIdAndToken() throws Exception {
        // The player id in this data is the one the engine must be told. Only the "777=" prefix of
        // the Notify call is checked, not what follows the '='.
        Game.kakaoData("{\"player\":{\"playerId\":\"777\",\"nickname\":\"kim\"}}");
        SSDK.login(game, "");
        assertTrue(Game.waitFor(5, () -> Game.told("OnSdkEvent.Notify('777=")));
        assertEquals("777", SSDK.gUserId);
    }

    @Test
    public void cancelledAndFailedLoginsReachTheEngine() throws Exception {
        // Code 9001 must reach the engine as a cancel, while 500 must pass through as a failure
        // code. Neither assertion waits, so both calls must be told by the time login returns.
        Game.kakaoData("{\"loginCode\":9001}");
        SSDK.login(game, "");
        assertTrue(Game.told("OnSdkEvent.LoginCancel()"));
        Game.kakaoData("{\"loginCode\":500}");
        SSDK.login(game, "");
        assertTrue(Game.told("OnSdkEvent.LoginFailedResult([[500]])"));
    }

    @Test
    public void networkFailureRetriesWithoutBlockingTheEngineThread() throws Exception {
        // Code -1 is the network-failure case. The engine must get the failed result at once while
        // a retry carries on in the background.
        Game.kakaoData("{\"loginCode\":-1}");
        // The thread plays the engine thread. join(3000) bounds the wait, so a login that blocks
        // on its retry leaves the thread alive and fails the next assertion.
        Thread engine = new Thread(() -> SSDK.login(game, ""));
        engine.start();
        engine.join(3000);
        assertTrue(!engine.isAlive());
        assertTrue(Game.told("OnSdkEvent.LoginFailedResult([[-1]])"));
        // With empty data the pending retry can succeed. A Notify must then arrive within the
        // limit of 6 without another login call.
        Game.kakaoData("{}");
        assertTrue(Game.waitFor(6, () -> Game.told("OnSdkEvent.Notify(")));
    }

    @Test
    public void payGoesToGooglePlayAndEndsUnpaid() throws Exception {
        // try-with-resources closes the server even when an assertion fails. The prepay answer
        // lets pay go on to Google Play, where the purchase flow ends as user-cancelled, hence
        // PayCancel.
        try (LocalServer server = new LocalServer().answer("/pay/prepay", "{\"payMentId\":\"pm-1\"}")) {
            SSDK.login(game, "");
            SSDK.pay("gem", "30", "coin", "1", "ext", "lmzg_200", "2", "inapp", "");
            assertTrue(Game.waitFor(10, () -> Game.told("OnSdkEvent.PayCancel()")));
            assertTrue(server.got("/pay/prepay"));
        }
    }

    @Test
    public void inviteCountComesFromTheInvitationReceivers() throws Exception {
        // The expected counts, 2 and 1, match the sizes of the joiners and invitees lists in this
        // data.
        Game.kakaoData("{\"friends\":[{\"playerId\":\"p1\"},{\"playerId\":\"p2\"}],\"invitables\":[{\"uuid\":\"u1\"}],"
                + "\"joiners\":[\"p1\",\"p2\"],\"invitees\":[\"u1\"]}");
        SSDK.feedback("{\"Cmd\":\"getInviteFriendsCount\"}");
        assertTrue(Game.waitFor(2, () -> Game.told("OnSdkEvent.onGetInviteFriendsCount([[{\"joiners\":2,\"invitees\":1}]])")));
    }

    @Test
    public void exitAndUnregisterAnswerTheEngine() {
        // deinit must return 1 and tell UserExit before it returns, since neither check waits.
        assertEquals(1, SSDK.deinit());
        assertTrue(Game.told("OnSdkEvent.UserExit()"));
        SSDK.feedback("{\"Cmd\":\"UnRegister\"}");
        assertTrue(Game.told("OnSdkEvent.onUnRegisterResult(1)"));
    }

    @Test
    public void productQueryAndUnfinishedOrdersGoThroughGooglePlay() throws Exception {
        java.util.concurrent.atomic.AtomicReference<String> products = new java.util.concurrent.atomic.AtomicReference<>();
        // The billing client answers with one entry for each requested id, so both ids must appear
        // in the JSON result.
        com.taltevel.helper.PluginInterface.getInstance().TALTEVELQueryProductList(game,
                "{\"type\":\"inapp\",\"data\":[\"gem_100\",\"gem_500\"]}",
                new com.taldatec.sdk.pay.google.listener.QueryProductsListener() {
                    @Override public void onQuerySuccess(String result) { products.set(result); }
                    @Override public void onQueryFailed(String message) { products.set("failed " + message); }
                });
        assertTrue(Game.waitFor(5, () -> products.get() != null));
        assertTrue(products.get().contains("\"productId\":\"gem_100\""));
        assertTrue(products.get().contains("\"productId\":\"gem_500\""));

        // -1 marks "no answer yet", letting waitFor tell a missing callback apart from code 0.
        // Both callbacks store their code, and with no purchases on record the check must end with
        // 0.
        java.util.concurrent.atomic.AtomicInteger restored = new java.util.concurrent.atomic.AtomicInteger(-1);
        com.taltevel.helper.PluginInterface.getInstance().TALTEVELCheckUnFinishedOrder(game,
                new com.taldatec.sdk.pay.google.listener.ConsumeListener() {
                    @Override public void onSuccess(int code, String message) { restored.set(code); }
                    @Override public void onFailed(int code, String message) { restored.set(code); }
                });
        assertTrue(Game.waitFor(5, () -> restored.get() == 0));
    }
}
