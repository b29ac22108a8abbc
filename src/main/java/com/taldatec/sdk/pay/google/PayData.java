/*
 * Carries one purchase request, fixed at construction: the SKU type, the product, the buyer's
 * user, game, role and server ids, and the game's own extra info.
 */
package com.taldatec.sdk.pay.google;

/**
 * One purchase: the product and who buys it.
 */
public class PayData {
    private final String skuType;
    private final String productId;
    private final String userName;
    private final String gameId;
    private final String roleId;
    private final String serverId;
    private final String customInfo;

    /**
     * PlatformState.pay fills this with skuType "inapp", the product and extension from PayParams,
     * and the ids from User's static fields. login sets User.userId, so a pay made before login
     * sends whatever that field held before.
     */
    public PayData(String skuType, String productId, String userName, String gameId, String roleId,
                   String serverId, String customInfo) {
        this.skuType = skuType;
        this.productId = productId;
        this.userName = userName;
        this.gameId = gameId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.customInfo = customInfo;
    }

    public String getSkuType() { return skuType; }
    public String getProductId() { return productId; }
    public String getUserName() { return userName; }
    public String getGameId() { return gameId; }
    public String getRoleId() { return roleId; }
    public String getServerId() { return serverId; }
    public String getCustomInfo() { return customInfo; }
}
