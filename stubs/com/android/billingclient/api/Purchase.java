/* Stand-in for Google Play Billing (see BillingClient). */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws org.json.JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) skus.add(ids.optString(i));
        return skus;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(json.optString("obfuscatedAccountId"));
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }
}
