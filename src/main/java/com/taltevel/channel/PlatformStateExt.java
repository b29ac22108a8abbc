/*
 * Holds the Kakao-specific extras beyond the core platform calls: account unlinking, the friends
 * dialog, the message settings view, and the clause dialog with its exit prompt. One lazily
 * created instance keeps the dialogs it opened in fields, so a repeat request can tell whether one
 * is already on screen. Dialog work is posted to the main looper, so callers may come from any
 * thread. Results reach callers through the ExternalListener interfaces passed in.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.kakao.sdk.user.UserApiClient;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.kakaogames.lmzgplay.R;
import com.lk.kakao.friends.FriendsDialog;
import com.lk.kakao.koreasdk.ClauseDialog;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.utils.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PlatformStateExt {
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static PlatformStateExt _instance = null;
    /**
     * Last clause dialog built; showClause checks it before building another, so a new one is not
     * made while the old one is showing.
     */
    private ClauseDialog mClauseDialogs = null;
    private String mRequestResultString;
    /**
     * Built on the first Back press and then reused, so it stays tied to the context given on that
     * first call.
     */
    private AlertDialog mAlertDialog = null;

    /**
     * Last friends dialog; it is replaced by a fresh one only once it is no longer showing.
     */
    private FriendsDialog friendsDialog;

    public static PlatformStateExt getInstance() {
        if (_instance == null) {
            _instance = new PlatformStateExt();
        }
        return _instance;
    }

    // Unlink the account from Kakao
    public void unregister(ExternalListener.UnRegisterListener listener) {

        // The unlink callback gets a null error on success and a non-null one on failure, so
        // exactly one listener method runs per call; the listener must not be null.
        UserApiClient.getInstance().unlink(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable error) {
                if (error != null) {
                    Logger.d("unregister  Fail" + error);
                    listener.onUnRegisterFailed();
                } else {
                    Logger.d("unregister  success");
                    listener.onUnRegisterSuccess();
                }
                return null;
            }
        });
    }

    /**
     * Invite friends to download the same game
     * show Friends Dialog
     *
     * @param activity   an activity
     * @param gameFriends If false, the dialog displays a registered friend.
     *                   If true, The dialog displays a registered friends  and Game downloaded friends.
     */
    public void showFriends(final Activity activity, final boolean gameFriends, final ExternalListener.InviteAndSendGiftsListener inviteAndSendGiftsListener) {
        // Posting to the main looper lets callers on any thread build and show the dialog, which
        // has to happen on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (friendsDialog == null){
                    friendsDialog = new FriendsDialog(activity, gameFriends, inviteAndSendGiftsListener);
                    friendsDialog.show();
                } else {

                    // A request that arrives while the dialog is up is dropped, so its activity,
                    // gameFriends flag and listener are ignored until the dialog closes.
                    if (friendsDialog.isShowing()){
                        return;
                    }
                    // Otherwise a new dialog is built from the current arguments, so a closed
                    // dialog is never reshown with an older activity or listener.
                    friendsDialog = null;
                    friendsDialog = new FriendsDialog(activity, gameFriends, inviteAndSendGiftsListener);
                    friendsDialog.show();
                }
            }
        });
    }

    public void showPopUp(Activity activity, String title) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //  Show Block message dialog
    public void showMessageBlockDialog(Activity activity) {
        // Opens the SDK's message-settings view; the result is only logged, with a separate branch
        // for the NOT_KAKAOTALK_USER code, and nothing is passed back to the caller.
        KGKakaoTalkMessage.showAllowMessageSettingView(activity, new KGResultCallback<Boolean>() {

            @Override
            public void onResult(KGResult<Boolean> result) {
                if (result.isSuccess()) {
                    boolean isChecked = result.getContent();
                    Logger.w("showMessageBlockDialog :: isSuccess: ");
                } else {
                    if (result.getCode() == KGResult.NOT_KAKAOTALK_USER) {
                        Logger.w("showMessageBlockDialog :: 11111: ");
                    } else {
                        Logger.w("showMessageBlockDialog :: fail: ");
                    }
                }
            }

        });
    }

    //  Show explanation dialog
    public void showClause(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Same guard as showFriends: while a clause dialog is showing, further calls do
                // nothing.
                if (mClauseDialogs != null && mClauseDialogs.isShowing()) {
                    return;
                }

                mClauseDialogs = null;

                mClauseDialogs = new ClauseDialog(context);

                // The window is adjusted before show, so the dialog first appears centred and
                // offset by params.y.
                Window window = mClauseDialogs.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                // vertical offset
                params.y = 180;
                window.setAttributes(params);

                mClauseDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        // Only the key-down of Back opens the exit prompt, so one press does not
                        // open it again on key-up.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            showAlatDialog(context);
                        }
                        // Returning true consumes every key, including Back, so no key can dismiss
                        // the clause dialog and Back only leads to the exit prompt.
                        return true;
                    }
                });

                mClauseDialogs.show();
            }
        });
    }

    /**
     * Shows the exit confirmation, with its message and button labels taken from app string
     * resources. Yes ends the app, while No only closes the prompt and leaves the clause dialog
     * up.
     */
    private void showAlatDialog(Context context) {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context).setMessage(R.string.lk_korea_exit_prompt).setPositiveButton(R.string.lk_kakao_prompt_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Yes first kills the current process by its pid, then calls System.exit(0).
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }).setNegativeButton(R.string.lk_kakao_prompt_no, new DialogInterface.OnClickListener() {// Cancel button
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            // A second Back press while the prompt is open does nothing; once it has closed, the
            // same dialog object is shown again.
            if (mAlertDialog.isShowing()) {
                return;
            }

            mAlertDialog.show();
        }
    }

    public void enableService(Context context, boolean enable) {
    }
}
