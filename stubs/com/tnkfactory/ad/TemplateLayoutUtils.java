/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad;

public class TemplateLayoutUtils {
    /** Blue tabs on a white title bar. */
    public static TnkLayout getBlueTabStyle_01() {
        TnkLayout l = new TnkLayout();
        TnkLayout.AdWall w = l.adwall;
        w.idFilter = R.id.com_tnk_filter;
        w.idSearch = R.id.com_tnk_search;
        w.idTitle = R.id.com_tnk_title;
        w.idTitleBackground = R.id.com_tnk_title_bar;
        w.idClose = R.id.com_tnk_close;
        w.idHelpdesk = R.id.com_tnk_helpdesk;
        w.idListStyle = R.id.com_tnk_list_style;
        w.tcTitle = 0xFF0D47A1;
        w.bgListStyleFeed = R.drawable.com_tnk_style_feed;
        w.bgListStyleIcon = R.drawable.com_tnk_style_icon;
        w.tab.layout = R.layout.com_tnk_offerwall_tab_blue_01;
        w.tab.idTab = R.id.com_tnk_tabs;
        w.tab.idList = R.id.com_tnk_list;
        w.tab.tcTabSelect = 0xFFFFFFFF;
        w.tab.tcTabNotSelect = 0xFF1565C0;
        w.tab.bgTabSelectColor = 0xFF1565C0;
        w.tab.bgTabNotSelectColor = 0xFF90CAF9;
        w.tab.tabButtonWidth = 90;
        w.tab.tabButtonHeight = 36;
        w.tab.tabTextSize = 36f;
        return l;
    }
}
