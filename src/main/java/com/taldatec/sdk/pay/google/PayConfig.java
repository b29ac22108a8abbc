/*
 * Holds the payment server addresses and the game identifiers used by the Google payment flow;
 * none of them change after construction.
 */
package com.taldatec.sdk.pay.google;

/**
 * The payment server and game settings GooglePay posts with.
 */
public class PayConfig {
    private final String prePayUrl;
    private final String consumeUrl;
    private final String gameId;
    private final String channelId;
    private final String channelVersion;
    private final String platformPublicKey;

    /**
     * PlatformState.init builds this from the pay URL plus "/prepay" and "/consume", from the
     * game, channel and version in InitParams, and from the public key text in the config file.
     */
    public PayConfig(String prePayUrl, String consumeUrl, String gameId, String channelId,
                     String channelVersion, String platformPublicKey) {
        this.prePayUrl = prePayUrl;
        this.consumeUrl = consumeUrl;
        this.gameId = gameId;
        this.channelId = channelId;
        this.channelVersion = channelVersion;
        this.platformPublicKey = platformPublicKey;
    }

    public String getPrePayUrl() { return prePayUrl; }
    public String getConsumeUrl() { return consumeUrl; }
    public String getGameId() { return gameId; }
    public String getChannelId() { return channelId; }
    public String getChannelVersion() { return channelVersion; }
    public String getPlatformPublicKey() { return platformPublicKey; }
}
