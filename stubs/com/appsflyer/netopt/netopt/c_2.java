/*
 * Stand-in for the net-opt SDK's activity adapter (the VPN SDK is not built): it logs the lifecycle
 * calls it is handed. Used only where the sdk.netOpt setting is on (it ships off).
 */
package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class c_2 {

    private static final c_2 instance = new c_2();

    public static c_2 jw() {
        return instance;
    }

    public void onActivityStarted(Activity activity) {
        Log.v("netopt", "started " + activity);
    }

    public void onActivityResumed(Activity activity) {
        Log.v("netopt", "resumed " + activity);
    }

    public void onActivityDestroyed(Activity activity) {
        Log.v("netopt", "destroyed " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.v("netopt", "result " + requestCode + " " + resultCode);
    }
}
