package com.taltevel.bean;

/**
 * One payment request from the game: the price, the virtual coin, the product (iapConfig), the
 * game's extra data and the total amount.
 */
public class PayParams {
    private final String price;
    private final String coinName;
    private final String coinRadio;
    private final String productId;
    private final String extension;
    private final String amount;

    public PayParams(String price, String coinName, String coinRadio, String productId,
                     String extension, String amount) {
        this.price = price;
        this.coinName = coinName;
        this.coinRadio = coinRadio;
        this.productId = productId;
        this.extension = extension;
        this.amount = amount;
    }

    public String getPrice() { return price; }
    public String getCoinName() { return coinName; }
    public String getCoinRadio() { return coinRadio; }
    public String getProductId() { return productId; }
    public String getExtension() { return extension; }
    public String getAmount() { return amount; }
}
