/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The help desk: a plain panel, no service behind it. */
public class HelpDeskPopupView extends FrameLayout {
    public HelpDeskPopupView(Activity activity, int width, int height) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText(com.tnkfactory.ad.reward.Resources.getResources().helpdesk_title);
        text.setTextColor(0xFF000000);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
