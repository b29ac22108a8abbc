/* Stand-in for Google Play Billing (see BillingClient). */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Title and description both echo the product id instead of Play's listing text.
     */
    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return productId;
    }

    /** No offer: this stand-in sells nothing. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return null;
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return null;
        }
    }
}
