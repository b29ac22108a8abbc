/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

import com.tnkfactory.framework.vo.ValueObject;

/** One campaign of an ad. */
public class AdCampaignItem {
    public long campaignId;
    public int cpaType;
    public int adType;

    public AdCampaignItem(int adType, ValueObject row) {
        this.adType = adType;
        this.campaignId = row.getLong("cmpn_id");
        this.cpaType = row.getInt("cpa_type");
    }

    public AdCampaignItem(AdCampaignItem other) {
        this.adType = other.adType;
        this.campaignId = other.campaignId;
        this.cpaType = other.cpaType;
    }

    @Override
    public String toString() {
        return "[cmpn_id=" + campaignId + ", cpa_type=" + cpaType + "]";
    }
}
