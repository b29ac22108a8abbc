/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad;

public enum AdListType {
    ALL(0, "All"), PPI(1, "Install"), CPS(2, "Shopping");

    private final int code;
    private final String displayName;

    AdListType(int code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }
}
