/* Stand-in for Google Play Billing (see BillingClient). */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    private String productType;

    public String getProductType() {
        return productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String type) {
            params.productType = type;
            return this;
        }

        /**
         * Unlike the library's, this accepts a missing product type.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
