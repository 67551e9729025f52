/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served as a jar
 * here, and for the Play Store behind it. It answers unpaid: a product exists only where a test's own
 * call offered it (offerProduct), a purchase goes through only for a product the test set as bought
 * (setBought), and every other purchase flow ends cancelled (1). The store's answers are posted to the
 * main looper, as Play's are.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    private static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;

    // The store, as tests set it.
    private static final Map<String, SkuDetails> offered = new LinkedHashMap<>();
    private static final Set<String> bought = new HashSet<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    public static final List<String> consumed = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> acknowledged = Collections.synchronizedList(new ArrayList<>());

    /** For tests: the store offers this product at this price (type: as the app queries it). */
    public static void offerProduct(String sku, String price, long priceMicros, String currency) {
        offered.put(sku, new SkuDetails(sku, null, price, priceMicros, currency, sku));
    }

    /** For tests: the next purchase flow of this product is paid for. */
    public static void setBought(String sku) {
        bought.add(sku);
    }

    /** For tests: this product was bought before, so the history and owned purchases hold it. */
    public static Purchase addPurchase(String sku) {
        try {
            int n = purchases.size() + 1;
            Purchase p = new Purchase(new JSONObject().put("productId", sku).put("purchaseState", 1)
                    .put("orderId", "order-" + n).put("purchaseToken", "token-" + n).toString(), "signature-" + n);
            purchases.add(p);
            return p;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests: the store is empty again. */
    public static void reset() {
        offered.clear();
        bought.clear();
        purchases.clear();
        consumed.clear();
        acknowledged.clear();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener and without enablePendingPurchases, whereas Play Billing's
         * build throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only clears ready, and no call here checks it, so later queries still answer; Play Billing
     * answers SERVICE_DISCONNECTED (-1) once disconnected.
     */
    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails d = offered.get(sku);
            if (d != null) found.add(new SkuDetails(sku, params.type, d.getPrice(), d.getPriceAmountMicros(), d.getPriceCurrencyCode(), d.getDescription()));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        // No purchase screen opens, and an unbought product returns USER_CANCELED at once. Play
        // Billing returns OK on launch and reports cancels only through the listener.
        if (!bought.remove(sku)) {
            main.post(() -> listener.onPurchasesUpdated(result(USER_CANCELED), null));
            return result(USER_CANCELED);
        }
        Purchase p = addPurchase(sku);
        main.post(() -> listener.onPurchasesUpdated(result(OK), Collections.singletonList(p)));
        return result(OK);
    }

    private Purchase owned(String token) {
        for (Purchase p : purchases) {
            if (p.getPurchaseToken().equals(token) && !consumed.contains(token)) return p;
        }
        return null;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean found = owned(params.purchaseToken) != null;
        if (found) consumed.add(params.purchaseToken);
        main.post(() -> consumeListener.onConsumeResponse(result(found ? OK : ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        boolean found = owned(params.purchaseToken) != null;
        // Records the token only and leaves the purchase JSON unchanged, so isAcknowledged stays
        // false on later queries, unlike Play Billing.
        if (found) acknowledged.add(params.purchaseToken);
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(found ? OK : ITEM_NOT_OWNED)));
    }

    /** The purchases owned now (bought and not consumed). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // The type is ignored, so inapp and subs queries return the same purchases; Play Billing
        // filters by type.
        List<Purchase> owned = new ArrayList<>();
        for (Purchase p : purchases) {
            if (!consumed.contains(p.getPurchaseToken())) owned.add(p);
        }
        return new Purchase.PurchasesResult(result(OK), owned);
    }

    /** Every purchase made, consumed or not. */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase p : purchases) records.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(OK), records));
    }
}
