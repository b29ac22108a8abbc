/*
 * Stand-in for the TNK ad SDK's ad list (an ad service: no ads). It shows an empty list, keeps its
 * filter settings and style, and opens the project's FilterPopupView, handing Apply back through
 * the FilterListener.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tnkfactory.ad.filter.FilterPopupView;
import com.tnkfactory.ad.reward.FilterSettings;
import com.tnkfactory.ad.ui.FilterListener;

public class AdListView extends FrameLayout {
    private final Activity activity;
    private final AdListType type;
    private final FilterSettings filterSettings = new FilterSettings();
    private FilterListener filterListener;
    private int style;

    private AdListView(Activity activity, TnkLayout layout, AdListType type, int id) {
        super(activity);
        this.activity = activity;
        this.type = type;
        setId(id);
        LayoutInflater.from(activity).inflate(layout.adwall.layout_2, this);
    }

    public static AdListView inflate(Activity activity, TnkLayout layout, boolean popup, AdListType type, int id) {
        return new AdListView(activity, layout, type, id);
    }

    public AdListType getAdListType() {
        return type;
    }

    public FilterSettings getFilterSettings() {
        return filterSettings;
    }

    public void showFilterPopup() {
        final FilterPopupView popup = new FilterPopupView(activity, 0, 0, 0, filterSettings, type);
        popup.setCancelOnClickListener(v -> activity.getWindowManager().removeView(popup));
        popup.setConfirmOnClickListener(v -> {
            activity.getWindowManager().removeView(popup);
            if (filterListener != null) filterListener.onFilterSelected();
        });
        popup.show(activity);
    }

    public void setListener(FilterListener listener) {
        filterListener = listener;
    }

    /** No ads, so nothing to report to the listener. */
    public void setListener(TnkAdListener listener) {
    }

    /** No ads to filter: the list stays empty. */
    public void applyFilter() {
        loadAdList(null, 0);
    }

    /** 0: feed, 1: icons. */
    public int getAdWallStyle() {
        return style;
    }

    public void styleButtonClick() {
        style = 1 - style;
    }

    public void loadAdList(Object ref, int page) {
        android.util.Log.i("tnkad", "no ads for " + type + " page " + page);
    }

    /** No ads, so no ad to pop up. */
    public void setPopupAppId(long appId) {
    }
}
