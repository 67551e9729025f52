/*
 * Callbacks the billing code raises when products are ready, on purchases and subscriptions, and
 * on response codes.
 */
package app.billing;

public interface BillingListener {
    void onReady();
    void onPurchased(String purchase, String signature);
    void onSubscribed(String purchase);
    void onResponseCode(int responseCode);
}
