/* Stand-in for Google Play Billing (not served as a jar here); see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    /** 1: purchased, 2: pending. */
    public int getPurchaseState() {
        // The stored value is returned as is; Play Billing maps 4 in the JSON to PENDING (2) and
        // any other value to PURCHASED (1).
        return json.optInt("purchaseState", 1);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSignature() {
        return signature;
    }

    /** The app's package name. */
    public String getPackageName() {
        return json.optString("packageName");
    }

    /** Whether the purchase was acknowledged. */
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    /** The purchase as the store wrote it, in JSON. */
    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && ((Purchase) o).originalJson.equals(originalJson);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase " + originalJson;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
