/* Stand-in for the Kakao game SDK's KakaoTalk messages (see KGData): nothing is sent. */
package com.kakaogame;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class KGKakaoTalkMessage {
    /** A friend who does not allow messages refuses it; otherwise the send succeeds. */
    public static void sendNewInviteMessage(KGKakaoProfile profile, String templateId,
                                            Map<String, String> args, KGResultCallback<Boolean> callback) {
        Log.i("KGKakaoTalkMessage", "send " + templateId + " to " + profile.getUUID() + " " + args);
        callback.onResult(profile.isAllowedMessage()
                ? KGResult.success(true) : KGResult.<Boolean>failure(KGResult.MESSAGE_SETTING_DISABLE));
    }

    public static void showAllowMessageSettingView(Activity activity, KGResultCallback<Boolean> callback) {
        callback.onResult(KGResult.success(true));
    }
}
