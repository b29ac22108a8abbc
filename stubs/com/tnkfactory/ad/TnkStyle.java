/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad;

public class TnkStyle {
    public static int filterPopupCheckButtonBgDrawableId = android.R.drawable.btn_star;
    public static int privacyAgreeBtnTextColor = 0;
    public static int privacyAgreeBtnColor = 0;
}
