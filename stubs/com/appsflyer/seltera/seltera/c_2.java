/*
 * Stand-in for the net-opt SDK's report adapter (the VPN SDK is not built): it logs the report data
 * it is handed. Used only where the sdk.netOpt setting is on (it ships off).
 */
package com.appsflyer.seltera.seltera;

import android.util.Log;

public final class c_2 {

    private static final c_2 instance = new c_2();

    public static c_2 jw() {
        return instance;
    }

    public void P(String reportData, String timestamp) {
        Log.v("seltera", "report " + reportData + " at " + timestamp);
    }
}
