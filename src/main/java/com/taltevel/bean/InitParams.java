/*
 * Holds the channel's start-up settings. The debug flag and the login and pay URLs are fixed at
 * construction; the other identifiers are set afterward and stay null until then.
 */
package com.taltevel.bean;

/**
 * Channel init parameters read from property.cfg by PropertyUtils.getInitParams.
 */
public class InitParams {
    private final boolean debug;
    private final String loginUrl;
    /**
     * PlatformState.init appends "/prepay" and "/consume" to this value, so a value ending in '/'
     * would give a double slash.
     */
    private final String payUrl;
    /**
     * The game, channel and version fields go into PayConfig during pay init; any left unset reach
     * it as null.
     */
    private String gameId;
    private String channelId;
    private String channelName;
    private String channelVersion;
    private String language;
    private String adjustToken;

    public InitParams(boolean debug, String loginUrl, String payUrl) {
        this.debug = debug;
        this.loginUrl = loginUrl;
        this.payUrl = payUrl;
    }

    public boolean isDebug() { return debug; }
    public String getLoginUrl() { return loginUrl; }
    public String getPayUrl() { return payUrl; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getChannelVersion() { return channelVersion; }
    public void setChannelVersion(String channelVersion) { this.channelVersion = channelVersion; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getAdjustToken() { return adjustToken; }
    public void setAdjustToken(String adjustToken) { this.adjustToken = adjustToken; }
}
