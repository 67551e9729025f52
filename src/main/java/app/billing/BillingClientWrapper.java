/*
 * Wraps the Play Billing client for one Activity. The constructor builds the client with this
 * object as the purchase listener and starts a connection; when setup reports 0 it marks itself
 * connected and calls onConnected. Work that needs the service goes through executeWhenReady,
 * which runs at once when connected and otherwise connects first. Sku details arrive
 * asynchronously into skuDetailsMap, which the price getters, purchase launch and subscription
 * checks read under its lock. Purchases from a flow, a refresh or the history all pass through
 * onPurchasesUpdated into processPurchase, which acknowledges or consumes them and reports them.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import codec.StringDecoder;
import analytics.AnalyticsEventBuilder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClientWrapper implements PurchasesUpdatedListener {
    private final BillingCallbacks listener;
    private final Activity mActivity;

    /**
     * The setup code until a setup result arrives, so isSetupOk stays false until the service
     * answers.
     */
    public static final int UNSET_RESPONSE_CODE = -1;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String EMPTY_VALUE = StringDecoder.decode(new byte[]{}, "");

    /**
     * Any non-zero response counts as unsupported and is logged. It needs a live billingClient, so
     * it must not run after destroy.
     */
    public boolean isSubscriptionSupported() {
        BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (result.getResponseCode() != 0) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
        }
        return result.getResponseCode() == 0;
    }

    /**
     * onResponseCode fires for every purchase update. onPurchaseAcknowledged fires after a handled
     * acknowledge or a successful consume. onConsumed fires for consumePurchase requests.
     * onConnected fires once, after the constructor's connection succeeds.
     */
    public static interface BillingCallbacks {
        void onResponseCode(int code);

        void onPurchaseAcknowledged(Purchase purchase);

        void onConsumed(String purchaseToken, int code);

        void onConnected();
    }

    public static interface ErrorListener {
        void onErrorCode(int code);
    }

    /**
     * Written only after the setup callback has run its pending task, so a task run from a setup
     * sees the previous code. On the first connection, isSetupOk is still false inside that task.
     */
    private int setupResponseCode = UNSET_RESPONSE_CODE;
    private BillingClient billingClient;
    /**
     * Cached details keyed by sku. Every read and write synchronizes on the map itself, because
     * the query callback fills it while the getters read it.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    // Purchase tokens for which a consume request was already sent
    private Set<String> requestedSkus;

    /**
     * Set on a successful setup and cleared on disconnect. executeWhenReady reads it to decide
     * whether to connect first.
     */
    private boolean connected;
    /**
     * Skus asked for in querySkuDetails, split by type. subscriptionSkus is the fallback for the
     * subscription checks when a sku has no cached details.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();

    /**
     * Purchases acknowledged or successfully consumed. Cleared at the start of each accepted query
     * result.
     */
    private final Set<Purchase> ownedPurchases = new HashSet<>();

    public BillingClientWrapper(final Activity activity, BillingCallbacks listener) {
        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        this.mActivity = activity;
        this.listener = listener;

        // Purchase updates from the client come back to this object's onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        // This task runs only if setup returns 0, so onConnected is never called after a failed
        // setup. Later reconnects through executeWhenReady run their own tasks and do not call
        // onConnected again.
        this.startConnection(new Runnable() {
            @Override
            public void run() {
                BillingClientWrapper.this.listener.onConnected();
                Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    /**
     * True only after the latest setup reported 0; destroy does not reset it.
     */
    boolean isSetupOk() {
        return setupResponseCode == 0;
    }

    /**
     * Returns the formatted price from cached details, or "" while details for the id are not
     * loaded. The description and currency getters below follow the same pattern.
     */
    public String getSkuPrice(String googleId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(googleId)) {
                SkuDetails foundDetails = skuDetailsMap.get(googleId);
                if (foundDetails != null) {
                    return foundDetails.getPrice();
                }
            }
        }
        return "";
    }

    public String getSkuDescription(String googleId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(googleId)) {
                SkuDetails foundDetails = skuDetailsMap.get(googleId);
                if (foundDetails != null) {
                    return foundDetails.getDescription();
                }
            }
        }
        return "";
    }

    public SkuDetails getSkuDetails(String googleId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(googleId)) {
                return skuDetailsMap.get(googleId);
            }
        }
        return null;
    }

    /**
     * The price in millionths of the currency unit, for example 990000 for 0.99. Returns 0 when
     * there are no cached details.
     */
    public long getSkuPriceMicros(String googleId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(googleId)) {
                SkuDetails foundDetails = skuDetailsMap.get(googleId);
                if (foundDetails != null) {
                    return foundDetails.getPriceAmountMicros();
                }
            }
        }
        return 0;
    }

    public String getSkuCurrency(String googleId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(googleId)) {
                SkuDetails foundDetails = skuDetailsMap.get(googleId);
                if (foundDetails != null) {
                    return foundDetails.getPriceCurrencyCode();
                }
            }
        }
        return "";
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, @Nullable List<Purchase> purchases) {
        int resultCode = responseCode.getResponseCode();
        listener.onResponseCode(resultCode);
        if (resultCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                processPurchase(purchase);
            }
        } else if (resultCode == 1) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + resultCode + responseCode.getDebugMessage());
        }
    }

    /**
     * A plain purchase with empty old sku and mode, so the replacement branch is never taken.
     */
    public boolean purchaseSku(String googleId) {
        return launchPurchaseFlow(googleId, "", "");
    }

    /**
     * Returns false when the id has no cached details, so querySkuDetails must already have
     * returned that sku. The launch runs while the map lock is held.
     */
    public boolean launchPurchaseFlow(String googleId, String oldSku, String prorationMode) {
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(googleId)) {
                return false;
            }
            return launchBillingFlow(skuDetailsMap.get(googleId), oldSku, prorationMode);
        }
    }

    public boolean purchaseDetails(SkuDetails skuDetailsParam) {
        return launchBillingFlow(skuDetailsParam, "", "");
    }

    /**
     * Returns false until setup has reported 0. The old sku and proration mode are applied only
     * when both are non-empty, so an old sku with an empty mode gives a plain purchase. True means
     * only that the launch answered 0; the purchase itself arrives later in onPurchasesUpdated.
     */
    public boolean launchBillingFlow(SkuDetails skuDetailsParam, String oldSku, String prorationMode) {
        if (!isSetupOk()) {
            return false;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + oldSku + StringDecoder.decode(new byte[]{}, "") + prorationMode);
        BillingFlowParams.Builder payloadBuilder = null;
        if (!TextUtils.isEmpty(oldSku) && !TextUtils.isEmpty(prorationMode)) {
            payloadBuilder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsParam).cq(oldSku).cr(prorationMode);
        } else {
            payloadBuilder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsParam);
        }
        return billingClient.launchBillingFlow(mActivity, payloadBuilder.build()).getResponseCode() == 0;
    }

    public Context getContext() {
        return mActivity;
    }


    /**
     * Ends the connection and drops the client only when it reports ready. Once the client is
     * null, no other method that reaches it should be called.
     */
    public void destroy() {

        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * The skus are recorded as in-app when the type equals the in-app type string, and as
     * subscriptions otherwise. The query runs once connected. On success each returned detail
     * replaces any earlier entry for its sku. The caller's listener gets every response, failures
     * included.
     */
    public void querySkuDetails(final String billingClientType, final List<String> skus,
                                final SkuDetailsResponseListener listener) {
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), billingClientType)) {
            inAppSkus.addAll(skus);
        } else {
            subscriptionSkus.addAll(skus);
        }

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder ab = SkuDetailsParams.newBuilder();
                ab.setSkusList(skus).setType(billingClientType);
                billingClient.querySkuDetailsAsync(ab.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> list) {
                                if (responseCode.getResponseCode() == 0 && list != null) {
                                    synchronized (skuDetailsMap) {
                                        for (SkuDetails skuDetails : list) {
                                            Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + skuDetails);
                                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                        }
                                    }
                                }

                                listener.onSkuDetailsResponse(responseCode, list);
                            }
                        });
            }
        });

    }

    /**
     * Each purchase token is sent at most once per wrapper; a repeat call returns early with a
     * verbose log. The token is recorded before the request goes out, so calling again after a
     * failed consume does not retry it.
     */
    public void consumePurchase(final String purchaseToken, final String sku) {
        if (requestedSkus == null) {
            requestedSkus = new HashSet<>();
        } else if (requestedSkus.contains(purchaseToken)) {
            Logger.verbose(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        requestedSkus.add(purchaseToken);

        final ConsumeResponseListener cListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult responseCode, String outToken) {
                // Passes the token returned by the service and the response code, whether the
                // consume succeeded or not.
                BillingClientWrapper.this.listener.onConsumed(outToken, responseCode.getResponseCode());
            }
        };

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                params.setPurchaseToken(purchaseToken);
                billingClient.consumeAsync(params.build(), cListener);
            }
        });

    }

    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    /**
     * Both branches report only from their async callbacks. The acknowledge branch records and
     * reports whatever the result code is. The consume branch does so only on code 0.
     */
    private void processPurchase(final Purchase purchase) {
        AnalyticsEventBuilder analyticsEvent = new AnalyticsEventBuilder();
        analyticsEvent.channel = BillingGlobals.channel;
        analyticsEvent.sku = purchase.getSku();

        Logger.debug(TAG, String.format(StringDecoder.decode(new byte[]{}, ""), purchase.getPackageName(), purchase.getPurchaseState(), purchase.getOriginalJson()));

        // Only purchased items are handled
        if (purchase.getPurchaseState() != 1) return;

        // Subscriptions are acknowledged, everything else is consumed
        if (isSubscriptionPurchase(purchase)) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    ownedPurchases.add(purchase);
                    listener.onPurchaseAcknowledged(purchase);
                    Logger.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());

                    // The analytics report also needs a non-empty order id.
                    if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                        reportPurchaseToAnalytics(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        } else {
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken());
            billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult iListener, String purchaseToken) {
                    if (iListener.getResponseCode() == 0) {
                        ownedPurchases.add(purchase);
                        listener.onPurchaseAcknowledged(purchase);
                        Logger.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
                        reportPurchaseToAnalytics(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }


        // Runs as soon as the requests are sent, before their results arrive, and only for
        // purchased items.
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.isAcknowledged());
    }

    /**
     * Cached details decide when present, by comparing their type with the subscription type.
     * Without them, the sku counts as a subscription if it was queried as one or starts with a
     * fixed prefix.
     */
    public boolean isSubscriptionPurchase(Purchase purchase) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(), StringDecoder.decode(new byte[]{}, ""));
            }
            return subscriptionSkus.contains(purchase.getSku()) || purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * The same rule as isSubscriptionPurchase, applied to a bare sku.
     */
    public boolean isSubscriptionSku(String inSku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(inSku)) {
                return TextUtils.equals(skuDetailsMap.get(inSku).getType(), StringDecoder.decode(new byte[]{}, ""));
            }
            return subscriptionSkus.contains(inSku) || inSku.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Ignored when the client is gone or the result is non-zero. Otherwise it clears
     * ownedPurchases and replays the list through onPurchasesUpdated with a built code-0 result.
     * The callbacks then see code 0, and each purchased item is acknowledged or consumed again.
     */
    private void handlePurchasesResult(Purchase.PurchasesResult purchasesResult) {
        if (billingClient == null || purchasesResult.getResponseCode() != 0) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + purchasesResult.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        ownedPurchases.clear();

        // Feed the queried purchases through the regular update path with a successful result
        BillingResult.Builder fakeResponse = BillingResult.newBuilder();
        fakeResponse.setResponseCode(0);

        onPurchasesUpdated(fakeResponse.build(), purchasesResult.getPurchasesList());
    }

    /**
     * Queries in-app purchases, then subscriptions if supported, and appends the subscriptions to
     * the first list so one handlePurchasesResult call covers both. A failed subscription query is
     * logged and only in-app purchases go on. If the in-app result itself is non-zero,
     * handlePurchasesResult drops the whole list, appended subscriptions too. Elapsed-time logs
     * measure from before the first query.
     */
    public void refreshPurchases() {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                final Purchase.PurchasesResult result = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));

                Logger.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - start) + StringDecoder.decode(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    final Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                    Logger.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - start) + StringDecoder.decode(new byte[]{}, ""));
                    Logger.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
                    if (subscriptionResult.getResponseCode() == 0) {
                        result.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        Logger.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                } else if (result.getResponseCode() == 0) {
                    Logger.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                } else {
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
                }

                handlePurchasesResult(result);
            }
        });

    }

    /**
     * Returns without querying when the type is the subscription type and subscriptions are
     * unsupported. History records are rebuilt as Purchase objects from their JSON and signature,
     * then handled like a refresh result. A record whose JSON cannot be parsed throws, and the
     * catch prints it, dropping that whole response.
     */
    public void queryPurchasesAsync(final String skuType) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                if (skuType.equals(StringDecoder.decode(new byte[]{}, "")) && !isSubscriptionSupported()) return;

                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        try {
                            if (billingResult.getResponseCode() == 0) {
                                List<Purchase> purchases = new ArrayList<>();
                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchasesList) {
                                    purchases.add(new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature()));
                                }
                                Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(billingResult, purchases);
                                Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + billingResult + StringDecoder.decode(new byte[]{}, "") + purchasesResult.getPurchasesList());
                                handlePurchasesResult(purchasesResult);
                            } else {
                                Log.d(StringDecoder.decode(new byte[]{}, ""), String.format(StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        });
    }

    /**
     * On code 0 this marks the wrapper connected and runs the task; on any other code the task is
     * dropped and not retried. A disconnect only clears connected, so the next executeWhenReady
     * call connects again.
     */
    public void startConnection(final Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
                if (responseCode == 0) {
                    connected = true;
                    if (runnable != null) runnable.run();
                }
                setupResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    // Runs the task right away when connected, otherwise after the connection is set up
    private void executeWhenReady(final Runnable runnable) {
        if (connected) {
            runnable.run();
        } else
            startConnection(runnable);
    }

    /**
     * Needs cached sku details; without them nothing is reported. The value is micros divided by
     * 1,000,000, so 4,990,000 micros gives 4.99. The first argument sent, held in sku, is a fixed
     * string, replaced by another when the type equals a fixed value.
     */
    private void reportPurchaseToAnalytics(Purchase purchase, String type) {
        if (purchase == null) return;

        SkuDetails purchaseSkuDetails = getSkuDetails(purchase.getSku());
        if (purchaseSkuDetails == null) return;

        String sku = StringDecoder.decode(new byte[]{}, "");
        if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
            sku = StringDecoder.decode(new byte[]{}, "");
        }
        double value = (double) purchaseSkuDetails.getPriceAmountMicros() / 1000000D;
        String currency = purchaseSkuDetails.getPriceCurrencyCode();
        String organizationalOrderId = purchase.getOrderId();

        try {

            // Failures here are printed, so the reflective call below still runs.
            com.appsflyer.h_2.a(sku, value, currency, organizationalOrderId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A static (Context, String, String) method found by name, as in the ad reporter. Its
            // third argument joins the formatted price, currency code and micros with fixed
            // separators. It uses BillingGlobals.activity's application context; if that activity
            // is null, the failure lands in the final catch.
            Class<?> c = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method = c.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            method.invoke(null, BillingGlobals.activity.getApplicationContext(), sku, purchaseSkuDetails.getPrice() + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + purchaseSkuDetails.getPriceAmountMicros());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
