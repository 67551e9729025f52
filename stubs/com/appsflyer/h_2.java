/*
 * Stand-in for the attribution SDK wrapper (com.appsflyer.h_2), whose SDK is not served here.
 * It keeps and logs the events and revenue it is given; it has no attribution id, as no
 * attribution service answers here.
 */
package com.appsflyer;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class h_2 {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private h_2() {
    }

    /** An in-app event. */
    public static void cA(String eventName) {
        events.add(eventName);
        Log.v("h_2", "event " + eventName);
    }

    /** A purchase's revenue. */
    public static void a(String sku, double value, String currency, String orderId) {
        events.add(sku + " " + value + " " + currency + " " + orderId);
        Log.v("h_2", "revenue " + sku + " " + value + " " + currency + " " + orderId);
    }

    /** The attribution id: none, as no attribution service answers here. */
    public static String jp() {
        return "";
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
