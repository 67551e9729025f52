/*
 * Stand-in for the error-report SDK wrapper (com.appsflyer.g_2), whose service is not reached here:
 * it keeps and logs the reports.
 */
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class g_2 {

    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private g_2() {
    }

    public static void reportError(String message) {
        reports.add(message);
        Log.e("g_2", "error report: " + message);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
