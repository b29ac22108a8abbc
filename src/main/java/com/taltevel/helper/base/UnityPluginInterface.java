/*
 * Answers the Unity game's platform calls by forwarding each one to the PlatformState singleton
 * with Unity's current activity. Each listener callback becomes an on*Finish message to the named
 * game object, with a SUCCESS, FAILED or CANCEL state. Init results and login cancels send back
 * the caller's own callbackParams. Pay and exit results send back an empty payload.
 */
package com.taltevel.helper.base;

import com.taltevel.bean.PayParams;
import com.taltevel.channel.PlatformState;
import com.taltevel.helper.Listener;
import com.taltevel.helper.utils.Logger;
import com.unity3d.player.UnityPlayer;

/**
 * The Unity side's plugin interface: joins its calls to PlatformState, as PluginInterface does,
 * and answers the game object through the on*Finish messages.
 */
public class UnityPluginInterface extends UnityBaseInterface {
    @Override
    protected void onInit(final String gameObject, final String callbackParams) {
        PlatformState.getInstance().init(UnityPlayer.currentActivity, new Listener.InitListener() {
            @Override
            public void onInitSuccess(String extendParams) {
                // The channel's extendParams text is dropped; Unity gets back its own
                // callbackParams.
                onInitFinish(State.SUCCESS, gameObject, callbackParams);
            }

            @Override
            public void onInitFailed() {
                onInitFinish(State.FAILED, gameObject, callbackParams);
            }

            @Override
            public void onSwitchAccountSuccess(String extendParams) {
                // Switch-account results go to the game object named at init, whenever they
                // arrive.
                onSwitchAccountFinish(State.SUCCESS, gameObject, extendParams);
            }

            @Override
            public void onSwitchAccountFailed(int errorCode) {
                onSwitchAccountFinish(State.FAILED, gameObject, errorCode);
            }

            @Override
            public void onLogoutSuccess() {
                // A logout that reaches the init listener is only logged; the Unity answer comes
                // from TALTEVELLogout's own listener.
                Logger.d("Unity channel logout");
            }
        });
    }

    @Override
    public void TALTEVELLogin(final String gameObject, final String callbackParams) {
        PlatformState.getInstance().login(UnityPlayer.currentActivity, new Listener.LoginListener() {
            @Override
            public void onLoginSuccess(String msg) {
                onLoginFinish(State.SUCCESS, gameObject, msg);
            }

            @Override
            public void onloginFailed(int errorCode, String msg) {
                // On failure Unity gets the error code, not msg.
                onLoginFinish(State.FAILED, gameObject, errorCode);
            }

            @Override
            public void onLoginCancel() {
                onLoginFinish(State.CANCEL, gameObject, callbackParams);
            }
        });
    }

    @Override
    public void TALTEVELLogout(final String gameObject, final String callbackParams) {
        // Logout always reports SUCCESS, because PlatformState.logout calls back success whatever
        // the SDK result.
        PlatformState.getInstance().logout(UnityPlayer.currentActivity,
                () -> onLogoutFinish(State.SUCCESS, gameObject, callbackParams));
    }

    @Override
    public void TALTEVELPay(final String gameObject, String productId, String productName, String productPrice,
                            String productDesc, String payInfo) {
        // Unity's product name becomes the coin name, and its price fills both the price and the
        // amount, with a coin ratio of "1". payInfo travels as the extension.
        PayParams params = new PayParams(productPrice, productName, "1", productId, payInfo, productPrice);
        PlatformState.getInstance().pay(UnityPlayer.currentActivity, params, new Listener.PayListener() {
            @Override
            public void onPaySuccess(String msg) {
                // Pay results carry no payload, so Unity can tell outcomes apart only by their
                // state.
                onPayFinish(State.SUCCESS, gameObject, "");
            }

            @Override
            public void onPayCancel() {
                onPayFinish(State.CANCEL, gameObject, "");
            }

            @Override
            public void onPayFailed() {
                onPayFinish(State.FAILED, gameObject, "");
            }
        });
    }

    @Override
    public void TALTEVELExit(final String gameObject) {
        // PlatformState.exit answers success at once, so this channel never reaches onExitCancel.
        PlatformState.getInstance().exit(UnityPlayer.currentActivity, new Listener.ExitListener() {
            @Override
            public void onExitSuccess() {
                onExitFinish(State.SUCCESS, gameObject, "");
            }

            @Override
            public void onExitCancel() {
                onExitFinish(State.CANCEL, gameObject, "");
            }
        });
    }
}
