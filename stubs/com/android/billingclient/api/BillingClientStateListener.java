/* Stand-in for Google Play Billing (not served as a jar here); see BillingClient. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
