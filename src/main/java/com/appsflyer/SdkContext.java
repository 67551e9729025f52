/*
 * Gives the SDK its application context and main handler by handing every call on to AppContext.
 * The switches and AltServers read their meta-data through the context set by init.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import app.core2.AppContext;
import app.core2.PrefsStore;

/** The SDK's application context; hands on to {@link AppContext}. */
public final class SdkContext {

    /** True while an activity of the game is in the foreground. */
    public static boolean inForeground = false;

    private SdkContext() {
    }

    public static void init(Application application) {
        AppContext.init(application);
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Handler getHandler() {
        return AppContext.getHandler();
    }

    /** Whether the app is a debug build. */
    public static boolean isDebug() {
        Context context = getContext();
        // A null context reads as false rather than failing.
        return context != null && PrefsStore.isDebug(context);
    }
}
