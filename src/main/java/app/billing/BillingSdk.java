/*
 * Static facade over the BillingManager singleton. initialize must run first: it stores the
 * activity and listener in BillingGlobals, which the manager's callbacks and purchase rely on, and
 * then creates the client. Every other method forwards to the manager. purchase hops to the UI
 * thread before starting checkout.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import analytics.Analytics;
import codec.StringDecoder;

public class BillingSdk {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void initialize(Activity activity, BillingListener iapCallback) {
        // Debug logging follows the activity's debug state from here on. Before this call, Logger
        // logs everything.
        Logger.setDebug(AppUtils.isDebug(activity));
        // The globals are set before init so that callbacks raised by the new client already find
        // a listener.
        BillingGlobals.activity = activity;
        BillingGlobals.callback = iapCallback;
        BillingManager.getInstance().init(activity);

        // track analytics event
        ArrayMap<String, Object> values = new ArrayMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};
        Analytics.trackMap(StringDecoder.decode(new byte[]{}, ""), values);
    }

    public static void onResume(Activity activity){
        BillingManager.getInstance().onResume(activity);
    }

    public static void release(Activity activity) {
        BillingManager.getInstance().release(activity);
    }

    public static void setChannel(String channel) {
        BillingGlobals.channel = channel;
    }

    /** if we have all product infos necessary for checking out */
    public static boolean isBillingInitSuccess() {
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    /** query all products info */
    public static void queryProducts(String[] iapProducts, String[] subsProducts) {
        BillingManager.getInstance().queryProducts(iapProducts, subsProducts);
    }

    /** queries the existing purchases again */
    public static void restorePurchases() {
        BillingManager.getInstance().restorePurchases();
    }

    /**
     * Shorthand for purchase with empty second and third arguments.
     */
    public static void launchBillingFlow(String productId) {
        purchase(productId, "", "");
    }

    public static void purchase(String productId, String userId, String extra) {
        // the purchase flow is started on the UI thread
        BillingGlobals.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            BillingManager.getInstance().launchPurchaseFlow(productId, userId, extra);
            }
        });
    }

    public static String getPrice(String item) {
        return BillingManager.getInstance().getPrice(item);
    }

    public static String getCurrency(String item) {
        return BillingManager.getInstance().getCurrency(item);
    }

    public static boolean isOwned(String productId) {
        // The answer comes from the manager, which returns false when no client exists. It is
        // logged before being returned.
        boolean flag = BillingManager.getInstance().isOwned(productId);
        Log.v(TAG, productId + StringDecoder.decode(new byte[]{}, "") + flag);
        return flag;
    }

    public static long getPriceAmountMicros(String productId) {
        return BillingManager.getInstance().getPriceAmountMicros(productId);
    }

    public static String getLocalizedPrice(String productId) {
        return BillingManager.getInstance().getLocalizedPrice(productId);
    }
}
