/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.ui;

public interface FilterListener {
    void onFilterSelected();

    void onFilterCountChanged(int count);

    void onStateChanged(int type);
}
