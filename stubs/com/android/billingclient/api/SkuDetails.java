/* Stand-in for Google Play Billing (not served as a jar here); see BillingClient. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceMicros;
    private final String currency;
    private final String description;

    /**
     * Built from separate values here; Play Billing's SkuDetails is built from the store's JSON
     * string.
     */
    public SkuDetails(String sku, String type, String price, long priceMicros, String currency, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currency = currency;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /** The price in millionths of the currency. */
    public long getPriceAmountMicros() {
        return priceMicros;
    }

    /** The currency's ISO 4217 code. */
    public String getPriceCurrencyCode() {
        return currency;
    }

    /** The product's description. */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails " + sku + " " + type + " " + price;
    }
}
