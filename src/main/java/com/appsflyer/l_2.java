package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import app.core2.AppContext;
import app.core2.PrefsStore;

/** The SDK's application context; hands on to {@link AppContext}. */
public final class l_2 {

    /** True while an activity of the game is in the foreground. */
    public static boolean HU = false;

    private l_2() {
    }

    public static void init(Application application) {
        AppContext.init(application);
    }

    public static Context js() {
        return AppContext.getContext();
    }

    public static Handler getHandler() {
        return AppContext.getHandler();
    }

    /** Whether the app is a debug build. */
    public static boolean jt() {
        Context context = js();
        return context != null && PrefsStore.isDebug(context);
    }
}
