/*
 * A process-wide singleton sits between a BillingClientWrapper and the listener stored in
 * BillingGlobals. init builds the wrapper with this object as its callback sink. queryProducts
 * records the SKUs and starts one detail query per list. The listener's onReady fires once every
 * requested list has loaded. Acknowledged purchases are sorted into the subscription or in-app
 * path by those recorded SKU sets. The price, purchase and ownership getters dereference the
 * wrapper without a null check, so they may only be called between init and release.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import analytics.Analytics;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class BillingManager implements BillingClientWrapper.BillingCallbacks {
    private static String TAG = "";
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private BillingClientWrapper client;
    // if we have all product infos necessary for checking out
    private boolean inAppQueried = true;
    private boolean subsQueried = true;

    /**
     * Sets drop duplicate SKUs across repeated queryProducts calls. Neither set is cleared by
     * release.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();

    private BillingManager() { }

    /**
     * Before any queryProducts call both flags are true, so this reflects only whether the wrapper
     * exists and its setup succeeded.
     */
    public boolean isBillingInitSuccess() {
        return client != null && client.isSetupOk() && inAppQueried && subsQueried;
    }

    public String getPrice(String sku) {
        return client.getSkuPrice(sku);
    }

    public String getCurrency(String sku) {
        return client.getSkuDescription(sku);
    }

    public long getPriceAmountMicros(String sku) {
        return client.getSkuPriceMicros(sku);
    }

    public String getLocalizedPrice(String sku) {
        return client.getSkuCurrency(sku);
    }

    public static BillingManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isSkuOwned(String sku) {
        return client.purchaseSku(sku);
    }

    public boolean launchPurchaseFlow(String productId, String packageName, String extra) {
        return client.launchPurchaseFlow(productId, packageName, extra);
    }

    /**
     * Example: queryProducts(inApp, null) clears only inAppQueried. When that query succeeds, both
     * flags are true and onReady fires.
     */
    public void queryProducts(String[] inApp, String[] subscription) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (inApp != null) {
            inAppSkus.addAll(Arrays.asList(inApp));
            inAppQueried = false;
            querySkuDetails(StringDecoder.decode(new byte[]{}, ""), inApp);
        }
        if (subscription != null) {
            subscriptionSkus.addAll(Arrays.asList(subscription));
            subsQueried = false;
            querySkuDetails(StringDecoder.decode(new byte[]{}, ""), subscription);
        }
    }

    /**
     * If there is no wrapper, this returns without querying, so the cleared flag stays false and
     * onReady never fires for this request.
     */
    private void querySkuDetails(String skuType, String[] skuList) {
        if (client == null) {
            return;
        }

        ArrayList<String> skuNames = new ArrayList<>(Arrays.asList(skuList));
        client.querySkuDetails(skuType, skuNames, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A non-zero code leaves the flags unchanged, so a failed list keeps readiness
                // false.
                if (billingResult.getResponseCode() != 0) {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + skuType + StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + billingResult.getDebugMessage());
                } else {
                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    // Only one decoded type string marks the in-app list; any other type marks the
                    // subscription list.
                    if (TextUtils.equals(skuType, StringDecoder.decode(new byte[]{}, ""))) {
                        inAppQueried = true;
                    } else {
                        subsQueried = true;
                    }
                }

                // This check also runs after a failure. onReady can therefore fire again when both
                // flags were already true from earlier successes.
                if (inAppQueried && subsQueried) {
                    BillingGlobals.callback.onReady();
                }
            }
        });
    }

    @Override
    public void onConsumed(String purchaseToken, int responseCode) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchaseToken + StringDecoder.decode(new byte[]{}, "") + responseCode);
    }

    @Override
    public void onPurchaseAcknowledged(Purchase purchase) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.getSku());
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.toString());

        // Purchases with no SKU are logged and dropped.
        if (TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // The subscription test runs first and needs both the wrapper's check and a recorded
        // subscription SKU. A SKU found in neither set falls through both branches and is ignored.
        if (client.isSubscriptionPurchase(purchase) && subscriptionSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);

            String json = "";
            // The original JSON is re-serialized with the activity's package name added. If
            // parsing or the put throws, onSubscribed receives an empty string.
            try {
                JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
                purchaseJson.put(StringDecoder.decode(new byte[]{}, ""), BillingGlobals.activity.getPackageName());
                json = purchaseJson.toString();
            } catch (Exception e){
                e.printStackTrace();
            }

            BillingGlobals.callback.onSubscribed(json);
        } else if (inAppSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            Analytics.trackCountEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
            BillingGlobals.callback.onPurchased(purchase.getOriginalJson(), purchase.getSignature());
        }
    }

    @Override
    public void onResponseCode(int responseCode) {
        BillingGlobals.callback.onResponseCode(responseCode);
    }

    /**
     * Runs only once setup has reported code 0. It issues one purchase query for each of two type
     * strings.
     */
    public void restorePurchases() {
        if (client != null) {
            if (client.getSetupResponseCode() == 0) {
                client.queryPurchasesAsync(StringDecoder.decode(new byte[]{}, ""));
                client.queryPurchasesAsync(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    /**
     * Calling init again replaces the wrapper without destroying the previous one.
     */
    public void init(Activity activity) {
        client = new BillingClientWrapper(activity, this);
    }

    /**
     * Nulling the wrapper makes isBillingInitSuccess and isOwned return false afterwards. The
     * query flags and SKU sets are kept.
     */
    public void release(Activity activity) {
        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    public void onResume(Activity activity) {
    }

    @Override
    public void onConnected() {
    }

    public boolean isOwned(String productId) {
        return client != null && client.isSubscriptionSku(productId);
    }

    /**
     * The holder class is loaded on first getInstance call, which gives lazy, thread-safe creation
     * through JVM class initialization.
     */
    private static final class Holder {
        static final BillingManager INSTANCE = new BillingManager();
    }
}
