/*
 * Static slots for the activity, listener and channel that the billing classes share.
 */
package app.billing;

import android.app.Activity;

public class BillingGlobals {
    public static BillingListener callback;
    public static Activity activity;
    public static String channel = "";
}
