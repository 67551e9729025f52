/*
 * Reads boolean switches from the manifest's application meta-data. Each switch asks the package
 * manager again, so nothing is cached, and a missing key reads as false.
 */
package com.appsflyer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The SDK's switches, read from the application's meta-data in the manifest. */
public final class SdkSwitches {

    private SdkSwitches() {
    }

    /**
     * Needs the SDK context. A missing package or missing meta-data yields an empty Bundle, so
     * every switch is then false and AltServers gets a single empty entry.
     */
    static Bundle metaData() {
        Context context = SdkContext.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /** Use the alt (WebSocket) backend rather than the legacy one. */
    public static boolean useAltBackend() {
        return metaData().getBoolean("sdk.useAltBackend");
    }

    /** Use the icon-ad SDK. */
    public static boolean useIconAds() {
        return metaData().getBoolean("sdk.iconAds");
    }

    /** Use the net-opt SDK. */
    public static boolean useNetOpt() {
        return metaData().getBoolean("sdk.netOpt");
    }
}
