/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad;

import java.io.Serializable;

/** The ids, colours and drawables of an ad-wall layout. */
public class TnkLayout implements Serializable {
    public final AdWall adwall = new AdWall();

    public static class AdWall implements Serializable {
        public int idFilter, idSearch, idTitle, idTitleBackground, idClose, idHelpdesk, idListStyle;
        public int bgSearchColor, tcTitle, bgTitleColor;
        public int layout_2;
        public boolean isHelpDeskPopupStyle;
        public int bgListStyleFeed, bgListStyleIcon;
        public final Tab tab = new Tab();
    }

    public static class Tab implements Serializable {
        public int layout, idTab, idList;
        public int tcTabSelect, tcTabNotSelect, bgTabSelect, bgTabNotSelect, bgTabSelectColor, bgTabNotSelectColor;
        public int tabButtonWidth, tabButtonHeight;
        public float tabTextSize;
    }
}
