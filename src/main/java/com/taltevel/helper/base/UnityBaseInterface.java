/*
 * Adapts the bridge to Unity: the game calls string-only TALTEVEL methods that name a receiving
 * GameObject, and results go back as JSON text through UnitySendMessage. The Activity-and-listener
 * methods inherited from BaseInterface are overridden with empty bodies, and subclasses implement
 * the gameObject versions instead. TALTEVELInit mirrors the base init using
 * UnityPlayer.currentActivity, but also starts the activation check before the subclass's onInit.
 * Subclasses call the on...Finish methods when an SDK action ends; each merges the SDK's params
 * into a JSON object, sets a code from State and sends it to a fixed method name on the
 * GameObject.
 */
package com.taltevel.helper.base;

import android.app.Activity;
import android.text.TextUtils;

import com.taltevel.bean.PayParams;
import com.taltevel.helper.Listener;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnityBaseInterface extends BaseInterface {
    /**
     * Names of the methods invoked on the game's GameObject through UnitySendMessage; the Unity
     * script must define methods with exactly these names.
     */
    private static final String ON_INIT_FINISH = "onInitFinish";

    private static final String ON_LOGIN_FINISH = "onLoginFinish";

    private static final String ON_PAY_FINISH = "onPayFinish";

    private static final String ON_LOGOUT_FINISH = "onLogoutFinish";

    private static final String ON_EXIT_FINISH = "onExitFinish";

    private static final String ON_SWITCH_ACCOUNT_FINISH = "onSwitchAccountFinish";

    /**
     * Separate from the base class's private flag; TALTEVELInit(Activity, ...) and this TALTEVELInit
     * each track their own.
     */
    private boolean mCrashHandlerInit = false;

    public abstract void TALTEVELLogin(String gameObject, String callbackParams);

    /**
     * Empty; login from Unity goes through TALTEVELLogin(String, String).
     */
    @Override
    public void TALTEVELLogin(Activity activity, String params, Listener.LoginListener listener) {}

    public abstract void TALTEVELLogout(String gameObject, String callbackParams);

    @Override
    public void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener) {}

    @Override
    public void TALTEVELPay(Activity activity, PayParams payParams, Listener.PayListener listener) {}

    /**
     * Pay from Unity takes the product fields as separate strings instead of a PayParams object.
     */
    public abstract void TALTEVELPay(String gameObject, String productId, String productName, String productPrice, String productDesc, String payInfo);

    @Override
    public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {}

    public abstract void TALTEVELExit(String gameObject);

    public final void TALTEVELInit(String gameObject, String params) {
        // With no current activity, the log mode is left as it is.
        if (UnityPlayer.currentActivity != null)
            Logger.setLogMode(getPrintMode(UnityPlayer.currentActivity));
        Logger.d("Unity call init method -> params: " + params);
        String gameId = "";
        // Same parsing rules as the base init: invalid JSON leaves gameId empty, shows a toast and
        // continues.
        try {
            JSONObject json = new JSONObject(params);
            gameId = json.optString("gameId");
            User.gameId = gameId;
        } catch (JSONException e) {
            Logger.w("JSONException: not find gameId !");
            Helper.showToast(UnityPlayer.currentActivity, "没有传入gameId， 请传入JSON格式的gameId参数");
        }

        // check returns at once when currentActivity is null or a marker from an earlier run
        // exists, so it posts only when neither is present.
        check(UnityPlayer.currentActivity, gameId);

        if (!mCrashHandlerInit) {
            CrashHandler.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(),
                    gameId, String.valueOf(100201));
            mCrashHandlerInit = true;
        }

        // Runs after User.gameId is set and the check has been started.
        onInit(gameObject, params);
    }

    /**
     * Empty override that satisfies the abstract Activity-based hook; Unity init reaches the
     * subclass through onInit(String, String).
     */
    @Override
    protected void onInit(Activity activity, String params, Listener.InitListener listener) {}

    protected abstract void onInit(String gameObject, String callbackParams);

    /*
     * 进入用户中心
     */
    public void TALTEVELUserCenter(String params) {
        Logger.d("Unity call userCenter method -> params: " + params);
    }

    /*
     * 进入BBS
     */
    public void TALTEVELEnterBBS(String params) {
        Logger.d("Unity call enterBBS method -> params: " + params);
    }

    /*
     * 获取设备识别ID
     */
    public String getDeviceId() {
        // An overload, not an override, of the final base getDeviceId(Activity), using the current
        // Unity activity.
        return Utils.id(UnityPlayer.currentActivity);
    }

    /*
     * SDK主动调用（初始化完成回调）
     */
    public final void onInitFinish(State state, String gameObject, String callbackParams) {
        // callbackParams must be empty or a JSON object; any other string throws JSONException,
        // which is printed, and nothing is sent to Unity.
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(callbackParams)) {
                jsonObject = new JSONObject(callbackParams);
            } else {
                jsonObject = new JSONObject();
            }
            // Code mapping shared by every callback: SUCCESS 1, CANCEL 2, FAILED -1, replacing any
            // code already in callbackParams; SUCCESS with {"uid":"7"} sends {"uid":"7","code":1}.
            switch (state) {
                case SUCCESS:
                    jsonObject.put("code", 1);
                    break;
                case CANCEL:
                    jsonObject.put("code", 2);
                    break;
                case FAILED:
                default:
                    jsonObject.put("code", -1);
                    break;
            }
            Logger.d("UnitySendMessage onInitFinish : " + jsonObject.toString());
            UnityPlayer.UnitySendMessage(gameObject, ON_INIT_FINISH, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * SDK主动调用（登陆完成回调）
     */
    public final void onLoginFinish(State state, String gameObject, Object params) {
        try {
            JSONObject jsonObject = null;
            // params may be a JSON string or an Integer code; any other type, null included, is
            // only logged and nothing is sent.
            if (params instanceof String) {
                String json = (String) params;
                if (!TextUtils.isEmpty(json)) {
                    jsonObject = new JSONObject(json);
                } else {
                    jsonObject = new JSONObject();
                }
            } else if (params instanceof Integer) {
                int code = (Integer)params;
                // Integer 5 becomes {"code":5}.
                jsonObject = new JSONObject(String.format("{\"code\":%d}", code));
            } else {
                Logger.e("params: " + params + " not callback game !");
                return;
            }
            switch (state) {
                case SUCCESS:
                    jsonObject.put("code", 1);
                    break;
                case CANCEL:
                    jsonObject.put("code", 2);
                    break;
                // FAILED keeps a code that is already present, so a specific failure code reaches
                // the game: Integer 5 sends {"code":5}, while an empty string sends {"code":-1};
                // SUCCESS and CANCEL overwrite it.
                case FAILED:
                    if (!jsonObject.has("code")) {
                        jsonObject.put("code", -1);
                    }
                    break;
                default:
                    jsonObject.put("code", -1);
                    break;
            }
            Logger.d("UnitySendMessage onLoginFinish : " + jsonObject.toString());
            UnityPlayer.UnitySendMessage(gameObject, ON_LOGIN_FINISH, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * SDK主动调用（支付完成回调）
     */
    public final void onPayFinish(State state, String gameObject, String callbackParams) {
        // Same input rules and code mapping as onInitFinish, delivered to onPayFinish.
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(callbackParams)) {
                jsonObject = new JSONObject(callbackParams);
            } else {
                jsonObject = new JSONObject();
            }
            switch (state) {
                case SUCCESS:
                    jsonObject.put("code", 1);
                    break;
                case CANCEL:
                    jsonObject.put("code", 2);
                    break;
                case FAILED:
                    jsonObject.put("code", -1);
                    break;
                default:
                    jsonObject.put("code", 1);
                    break;
            }
            Logger.d("UnitySendMessage onPayFinish : " + jsonObject.toString());
            UnityPlayer.UnitySendMessage(gameObject, ON_PAY_FINISH, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * SDK主动调用（登出完成回调）
     */
    public final void onLogoutFinish(State state, String gameObject, String callbackParams) {
        // Same input rules and code mapping as onInitFinish, delivered to onLogoutFinish.
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(callbackParams)) {
                jsonObject = new JSONObject(callbackParams);
            } else {
                jsonObject = new JSONObject();
            }

            switch (state) {
                case SUCCESS:
                    jsonObject.put("code", 1);
                    break;
                case CANCEL:
                    jsonObject.put("code", 2);
                    break;
                case FAILED:
                    jsonObject.put("code", -1);
                    break;
                default:
                    jsonObject.put("code", 1);
                    break;
            }
            Logger.d("UnitySendMessage onLogoutFinish : " + jsonObject.toString());
            UnityPlayer.UnitySendMessage(gameObject, ON_LOGOUT_FINISH, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * SDK主动调用（退出游戏完成回调）
     */
    public final void onExitFinish(State state, String gameObject, String callbackParams) {
        // Same input rules and code mapping as onInitFinish, delivered to onExitFinish.
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(callbackParams)) {
                jsonObject = new JSONObject(callbackParams);
            } else {
                jsonObject = new JSONObject();
            }

            switch (state) {
                case SUCCESS:
                    jsonObject.put("code", 1);
                    break;
                case CANCEL:
                    jsonObject.put("code", 2);
                    break;
                case FAILED:
                    jsonObject.put("code", -1);
                    break;
                default:
                    jsonObject.put("code", 1);
                    break;
            }
            Logger.d("UnitySendMessage onExitFinish : " + jsonObject.toString());
            UnityPlayer.UnitySendMessage(gameObject, ON_EXIT_FINISH, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 切换账号完成回调
     */
    public final void onSwitchAccountFinish(State state, String gameObject, Object params) {
        // Same input handling and FAILED code rule as onLoginFinish, delivered to
        // onSwitchAccountFinish instead.
        try {
            JSONObject jsonObject = null;
            if (params instanceof String) {
                String json = (String) params;
                if (!TextUtils.isEmpty(json)) {
                    jsonObject = new JSONObject(json);
                } else {
                    jsonObject = new JSONObject();
                }
            } else if (params instanceof Integer) {
                int code = (Integer)params;
                jsonObject = new JSONObject(String.format("{\"code\":%d}", code));
            } else {
                Logger.e("params: " + params + " not callback game !");
                return;
            }
            switch (state) {
                case SUCCESS:
                    jsonObject.put("code", 1);
                    break;
                case CANCEL:
                    jsonObject.put("code", 2);
                    break;
                case FAILED:
                    if (!jsonObject.has("code")) {
                        jsonObject.put("code", -1);
                    }
                    break;
                default:
                    jsonObject.put("code", -1);
                    break;
            }
            Logger.d("UnitySendMessage onSwitchAccountFinish : " + jsonObject.toString());
            UnityPlayer.UnitySendMessage(gameObject, ON_SWITCH_ACCOUNT_FINISH, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Outcome that subclasses pass to each callback; it selects the code value sent to Unity.
     */
    public static enum State {
        SUCCESS, CANCEL, FAILED
    }
}
