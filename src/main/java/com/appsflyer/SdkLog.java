/*
 * Checks the debug flag, through the stored preferences, on every call before it writes a verbose
 * or debug line to the Android log.
 */
package com.appsflyer;

import android.util.Log;

/** The SDK's logger: verbose and debug lines are written only in debug builds. */
public final class SdkLog {

    private SdkLog() {
    }

    public static boolean isVerbose() {
        return SdkContext.isDebug();
    }

    public static void v(String tag, String msg) {
        if (isVerbose()) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isVerbose()) Log.d(tag, msg);
    }
}
