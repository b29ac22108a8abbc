/*
 * Connects the game's platform calls to the Kakao game SDK for sign-in and to GooglePay for
 * purchases, and turns each SDK result into the matching helper Listener callback. A lazily
 * created singleton keeps the init listener, so that logout can notify it too, and a flag for
 * whether pay init succeeded, so that onDestory ends only a connection that was opened. init hands
 * GooglePay the PayConfig; pay, queryProductList and checkUnFinishedOrder all call that same
 * GooglePay instance.
 */
package com.taltevel.channel;

import android.app.Activity;

import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGSession;
import com.taldatec.sdk.pay.google.GooglePay;
import com.taldatec.sdk.pay.google.PayConfig;
import com.taldatec.sdk.pay.google.PayData;
import com.taldatec.sdk.pay.google.listener.ConsumeListener;
import com.taldatec.sdk.pay.google.listener.LKPayInitListener;
import com.taldatec.sdk.pay.google.listener.LKPayListener;
import com.taldatec.sdk.pay.google.listener.QueryProductsListener;
import com.taltevel.bean.InitParams;
import com.taltevel.bean.PayParams;
import com.taltevel.constant.Constant;
import com.taltevel.helper.Listener;
import com.taltevel.helper.OKApplication;
import com.taltevel.helper.PropertyUtils;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.Result;
import com.taltevel.helper.utils.User;

/**
 * The Kakao channel: sign-in through the Kakao game SDK, payments through GooglePay.
 */
public class PlatformState {
    /** GooglePay reports a purchase the user cancelled as a failure with this code. */
    private static final int PAY_USER_CANCELED = -1022;

    private static PlatformState instance;
    private Listener.InitListener initListener;
    private boolean payInited;

    /**
     * Created on first call and then reused for every later call.
     */
    public static PlatformState getInstance() {
        if (instance == null) {
            instance = new PlatformState();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        Logger.d("PlatformState onCreate " + activity);
    }

    public void init(Activity activity, final Listener.InitListener listener) {
        initListener = listener;
        // The Application must be an OKApplication; otherwise this cast throws ClassCastException.
        InitParams params = ((OKApplication) activity.getApplication()).getInitParams();
        // Both endpoints come from one pay URL: a pay URL P gives P/prepay and P/consume. The key
        // text is the config entry named by Constant.PLATFORM_PUBLIC_KEY.
        PayConfig payConfig = new PayConfig(params.getPayUrl() + "/prepay", params.getPayUrl() + "/consume",
                params.getGameId(), params.getChannelId(), params.getChannelVersion(),
                PropertyUtils.getCfgByKey(Constant.PLATFORM_PUBLIC_KEY));
        GooglePay.getInstance().init(activity, payConfig, new LKPayInitListener() {
            @Override
            public void onSuccess(int code, String message) {
                payInited = true;
                // Channel init reports success only once GooglePay init has succeeded.
                listener.onInitSuccess(new Result.Init(false, false).toString());
            }

            @Override
            public void onFailed(int code, String message) {
                Logger.e("pay init failed " + code + " " + message);
                // A pay init failure fails the whole channel init and leaves payInited false, so
                // onDestory will not end a connection.
                listener.onInitFailed();
            }
        });
    }

    public void login(Activity activity, final Listener.LoginListener listener) {
        KGSession.login(activity, result -> {
            if (result.isSuccess()) {
                String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
                // The player id is kept in User.userId, which pay later sends as the buyer's user
                // name.
                User.userId = playerId;
                // A successful login carries the player id, the access token and the Kakao
                // nickname, with the user tagged as a Kakao user.
                listener.onLoginSuccess(new Result.Login(playerId, KGSession.getAccessToken(),
                        new Result.ExtParam(KGLocalPlayer.getCurrentPlayer().getIdpProfile().getNickname(),
                                Result.ExtParam.UserType.TYPE_KAKAO)).toString());
            } else if (result.getCode() == KGResult.USER_CANCELED) {
                // Only KGResult.USER_CANCELED counts as a cancel; any other failure is passed on
                // with its SDK code.
                listener.onLoginCancel();
            } else {
                listener.onloginFailed(result.getCode(), "login failed");
            }
        });
    }

    public void logout(Activity activity, final Listener.LogoutListener listener) {
        KGSession.logout(result -> {
            // result is never checked, so both the logout listener and the init listener hear
            // success whatever the SDK reports.
            listener.onLogoutSuccess();
            if (initListener != null) {
                initListener.onLogoutSuccess();
            }
        });
    }

    public void pay(Activity activity, PayParams payParams, final Listener.PayListener listener) {
        // The buyer's ids come from User's static fields, not from payParams; "inapp" is the
        // non-subscription product type.
        PayData data = new PayData("inapp", payParams.getProductId(), User.userId, User.gameId,
                User.roleId, User.serverId, payParams.getExtension());
        GooglePay.getInstance().purchase(activity, data, new LKPayListener() {
            @Override
            public void onSuccess(int code, String message) {
                listener.onPaySuccess(message);
            }

            @Override
            public void onFailed(int code, String message) {
                if (code == PAY_USER_CANCELED) {
                    listener.onPayCancel();
                } else {
                    // onPayFailed takes no arguments, so the failure code and message go no
                    // further than here.
                    listener.onPayFailed();
                }
            }

            @Override
            public void onCancel(int code, String message) {
                listener.onPayCancel();
            }
        });
    }

    /** The channel has no exit screen of its own: the game's exit goes on at once. */
    public void exit(Activity activity, Listener.ExitListener listener) {
        listener.onExitSuccess();
    }

    /** Kakao has no user center (Result.Init reports hasUserCenter false). */
    public void userCenter(Activity activity) {
        Logger.d("PlatformState userCenter: none for this channel");
    }

    public void onResume(Activity activity) {
        Logger.d("PlatformState onResume " + activity);
    }

    public void onPause(Activity activity) {
        Logger.d("PlatformState onPause " + activity);
    }

    public void onDestory() {
        // Ends the billing connection only after a successful init, and clears the flag so that a
        // second call does nothing.
        if (payInited) {
            GooglePay.getInstance().endConnection();
            payInited = false;
        }
    }

    public void queryProductList(Activity activity, String payCode, QueryProductsListener listener) {
        // activity is not passed on: only the product code and the listener go to GooglePay.
        GooglePay.getInstance().querySkuDetailsAsync(payCode, listener);
    }

    public void checkUnFinishedOrder(Activity activity, ConsumeListener listener) {
        GooglePay.getInstance().refreshPurchasesAsync(activity, listener);
    }
}
