/*
 * Singleton entry point that game code calls for platform features. Account, payment, exit and
 * lifecycle calls are forwarded to PlatformState, while unlinking, friends, clause, popup and
 * service calls go to PlatformStateExt. onInit stores the activity that later calls without an
 * activity argument use, so onInit has to run before onResume, onPause, showFriends or
 * showPopUpWindow. Invite counts are fetched directly from the Kakao invitation API and returned
 * as JSON.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kakaogame.KGKakaoInvitation;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.taldatec.sdk.pay.google.listener.ConsumeListener;
import com.taldatec.sdk.pay.google.listener.QueryProductsListener;
import com.taltevel.bean.PayParams;
import com.taltevel.channel.PlatformState;
import com.taltevel.channel.PlatformStateExt;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.base.BaseInterface;
import com.taltevel.helper.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TALTEVEL actions interface. extends BaseInterface
 */
public class PluginInterface extends BaseInterface {

    /**
     * Set only by onInit and never cleared in this class; the lifecycle forwards and the calls
     * that get no activity use it.
     */
    private Activity mActivity;
    private static PluginInterface instance;

    /**
     * Creates the single instance lazily on first use.
     */
    public static PluginInterface getInstance() {
        if (instance == null) {
            instance = new PluginInterface();
        }
        return instance;
    }

    @Override
    public void TALTEVELExit(Activity activity, Listener.ExitListener exitListener) {
        PlatformState.getInstance().exit(activity, exitListener);
    }

    @Override
    public void TALTEVELLogin(Activity activity, String extendParams, Listener.LoginListener listener) {
        // extendParams is not passed on; only the activity and the listener reach PlatformState.
        PlatformState.getInstance().login(activity, listener);
    }

    @Override
    public void TALTEVELLogout(Activity activity, String extendParams, Listener.LogoutListener listener) {
        PlatformState.getInstance().logout(activity, listener);
    }

    @Override
    public void onInit(Activity activity, String extendParams, Listener.InitListener listener) {
        mActivity = activity;
        PlatformState.getInstance().init(activity, listener);
    }

    @Override
    public void TALTEVELPay(Activity activity, PayParams payParams, Listener.PayListener payListener) {
        PlatformState.getInstance().pay(activity, payParams, payListener);
    }

    @Override
    public void TALTEVELUserCenter(Activity activity, String extendParams) {
        // The base class handler runs before the platform user center opens.
        super.TALTEVELUserCenter(activity, extendParams);
        PlatformState.getInstance().userCenter(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("Call PluginInterface onActivityResult method.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("Call PluginInterface onResume method.");
        // Uses the activity stored by onInit, because the lifecycle callbacks carry no activity of
        // their own.
        PlatformState.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("Call PluginInterface onPause method.");
        PlatformState.getInstance().onPause(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("Call PluginInterface onDestroy method.");
        PlatformState.getInstance().onDestory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void unregister(ExternalListener.UnRegisterListener listener) {
        Logger.d("Call PluginInterface unregister method. listener=" + listener);
        // Unlinking goes straight to PlatformStateExt; the listener hears success or failure from
        // the Kakao unlink callback.
        PlatformStateExt.getInstance().unregister(listener);
    }

    public void invitebleFriends(int start, int count, ExternalListener.InvitebleFriendsListener listener) {

    }

    public void  registeredFriends(int start, int count, ExternalListener.RegisteredFriendsListener listener) {

    }

    public void showFriends(String extendParams, final ExternalListener.InviteAndSendGiftsListener listener) {
        Logger.d("call showFriends method !  ext=" + extendParams);
        // No extendParams means registered friends only, so false is passed.
        if (TextUtils.isEmpty(extendParams)) {
            PlatformStateExt.getInstance().showFriends(mActivity, false, listener);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(extendParams);
                String type = jsonObject.optString("type");
                // Only a type of gameFriends, in any letter case, selects game friends:
                // {"type":"GameFriends"} gives true, while a missing type (optString gives "") or
                // any other value gives false.
                if (!type.equalsIgnoreCase("gameFriends")) {
                    PlatformStateExt.getInstance().showFriends(mActivity, false, listener);
                } else {
                    PlatformStateExt.getInstance().showFriends(mActivity, true, listener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void shareImageToFriend(Activity activity, String receiverId, String extendParams) {
        Logger.d("Unity call shareImageToFriend method -> imagePath: " + receiverId);
    }

    /**
     * show clause dialog
     *
     * @param context activity
     */
    public void showClause(Context context) {
        Logger.d("Call showClause ! context=" + context);
        // The context is passed through unchanged, and PlatformStateExt builds the dialog from it
        // on the main thread.
        PlatformStateExt.getInstance().showClause(context);
    }

    public void showPopUpWindow(String paramsStr) {
        Logger.d("Call showPopUpWindow ! key=" + paramsStr);
        // The whole params string is passed as the popup's title argument, together with the
        // activity stored by onInit.
        PlatformStateExt.getInstance().showPopUp(mActivity, paramsStr);
    }

    /**
     * enable or disable service
     *
     * @param context context
     * @param enable  enable
     */
    public void enableService(Context context, boolean enable) {
        Logger.d("Call enableSeveice ! enable=" + enable);
        PlatformStateExt.getInstance().enableService(context, enable);
    }

    public void getInviteFriendsCount(Activity activity, final ExternalListener.GetInviteFriendsCountListener listener) {
        Logger.d("Call PluginInterface getInviteFriendsCount method. activity=" + activity);
        KGKakaoInvitation.loadReceivers(511, new KGResultCallback<KGKakaoInvitation.KGInvitationReceviersResponse>() {
            @Override
            public void onResult(KGResult<KGKakaoInvitation.KGInvitationReceviersResponse> result) {
                // On failure only getFriendsCountFailed runs, and the method returns before any
                // JSON is built.
                if (!result.isSuccess()) {
                    listener.getFriendsCountFailed();
                    return;
                }
                // On success the sizes of the joiners and invitees lists are packed as JSON, for
                // example {"joiners":3,"invitees":5}. A JSON error is printed, and the success
                // callback still runs with whatever had been put.
                JSONObject json = new JSONObject();
                try {
                    json.put("joiners", result.getContent().getJoiners().size());
                    json.put("invitees", result.getContent().getInvitees().size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.getFriendsCountSuccess(json.toString());
            }
        });
    }

    public void TALTEVELQueryProductList(Activity activity, String payCode, QueryProductsListener queryProductsListener) {
        // Product lookup for payCode goes through PlatformState, with queryProductsListener passed
        // along unchanged.
        PlatformState.getInstance().queryProductList(activity, payCode, queryProductsListener);
    }

    public void TALTEVELCheckUnFinishedOrder(Activity activity, ConsumeListener consumeListener) {
        // Unfinished orders are checked through PlatformState, with consumeListener passed along
        // unchanged.
        PlatformState.getInstance().checkUnFinishedOrder(activity, consumeListener);
    }
}
