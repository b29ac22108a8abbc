/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.filter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Builds the filter popup's views with their layout params and ids. */
public class FilterViewFactory {
    private static <T extends android.view.View> T init(T v, ViewGroup.LayoutParams params, int id) {
        v.setLayoutParams(params);
        v.setId(id);
        return v;
    }

    public static ScrollView createScrollView(Context c, ViewGroup.LayoutParams p, int id) {
        return init(new ScrollView(c), p, id);
    }

    public static RelativeLayout createRelativeLayout(Context c, ViewGroup.LayoutParams p, int id) {
        return init(new RelativeLayout(c), p, id);
    }

    public static LinearLayout createLinearLayout(Context c, ViewGroup.LayoutParams p, int id) {
        return init(new LinearLayout(c), p, id);
    }

    public static CheckBox createCheckBox(Context c, ViewGroup.LayoutParams p, int id) {
        return init(new CheckBox(c), p, id);
    }

    public static TextView createTextView(Context c, ViewGroup.LayoutParams p, int id) {
        return init(new TextView(c), p, id);
    }

    public static Button createButton(Context c, ViewGroup.LayoutParams p, int id) {
        return init(new Button(c), p, id);
    }
}
