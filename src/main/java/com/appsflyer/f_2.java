package com.appsflyer;

import android.util.Log;

/** The SDK's logger: verbose and debug lines are written only in debug builds. */
public final class f_2 {

    private f_2() {
    }

    public static boolean jo() {
        return l_2.jt();
    }

    public static void v(String tag, String msg) {
        if (jo()) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (jo()) Log.d(tag, msg);
    }
}
