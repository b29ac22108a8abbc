/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

/** The ad SDK's texts. */
public class Resources {
    private static final Resources instance = new Resources();

    public final String filter_alignment_title = "Sort";
    public final String filter_alginment_text_recommend = "Recommended";
    public final String filter_alginment_text_reward = "Reward";
    public final String filter_ad_category_title = "Ad type";
    public final String filter_ad_category_text_action = "Action";
    public final String filter_ad_category_text_purchase = "Purchase";
    public final String filter_product_category_title = "Products";
    public final String filter_product_category_text_food = "Food";
    public final String filter_product_category_text_merchandise = "Goods";
    public final String filter_product_category_text_life = "Life";
    public final String filter_product_category_text_health = "Health";
    public final String filter_product_category_text_beauty = "Beauty";
    public final String filter_btn_cancel = "Cancel";
    public final String filter_btn_apply = "Apply";
    public final String error_no_market = "No store can open this ad.";
    public final String helpdesk_title = "Help desk";

    public static Resources getResources() {
        return instance;
    }
}
