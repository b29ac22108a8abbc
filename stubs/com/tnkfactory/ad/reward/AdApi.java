/*
 * Stand-in for the TNK ad server's API (an ad service: no ads). There is no ad server here, so
 * every call answers an empty result, which the callers record as their "no answer" code.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;

public class AdApi {
    private static ValueObject none(String call, long appId) {
        Log.i("tnkad", call + " " + appId + ": no ad server");
        return new ValueObject(new ArrayList<>());
    }

    public ValueObject checkInstall(Context c, long appId, long campaignId, int cpaType, long appInstDt, long instDt) {
        return none("checkInstall", appId);
    }

    public ValueObject getAdDetail(Context c, long appId, int reqSeq) {
        return none("getAdDetail", appId);
    }

    public ValueObject getMarketInfo(Context c, long appId, int reqSeq, int eventType, String eventData) {
        return none("getMarketInfo", appId);
    }

    public ValueObject checkInstallStatus(Context c, long appId, long campaignId) {
        return none("checkInstallStatus", appId);
    }

    public ValueObject getAdDetailWithAction(Context c, long appId, int reqSeq, int actnId) {
        return none("getAdDetailWithAction", appId);
    }

    public ValueObject getMarketInfoWithAction(Context c, long appId, int reqSeq, int eventType, String eventData, int actnId) {
        return none("getMarketInfoWithAction", appId);
    }

    public void reportEvent(Context c, long appId, int cpaType, int action, int eventType, String eventData) {
        none("reportEvent", appId);
    }

    public void reportVideoEvent(Context c, long appId, int cpaType, int action, int eventType, String eventData,
                                 String loginYn, int infoId) {
        none("reportVideoEvent", appId);
    }

    public ValueObject payForVideoView(Context c, long appId) {
        return none("payForVideoView", appId);
    }
}
