/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Campaigns fetched per app; with no ad server, nothing is ever fetched. */
public class CampaignCache {
    private static final CampaignCache instance = new CampaignCache();
    private final Map<Long, Object> campaigns = new HashMap<>();

    public static CampaignCache getInstance() {
        return instance;
    }

    public Object getCampaign(Context c, long appId, long updtDt) {
        return campaigns.get(appId);
    }

    public void requestCampaign(Context c, long appId) {
        android.util.Log.i("tnkad", "requestCampaign " + appId + ": no ad server");
    }
}
