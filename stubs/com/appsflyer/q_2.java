/*
 * Stand-in for the ad-mediation wrapper (com.appsflyer.q_2) around the mediation SDK, which is not
 * rebuilt here: it logs what it is given and keeps the SDK callbacks the game sends.
 */
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class q_2 {

    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());

    private q_2() {
    }

    /** The mediation SDK starts on the game's activity. */
    public static void m(Activity activity) {
        Log.v("q_2", "mediation set up on " + activity);
    }

    /** Opens the mediation debugger: there is none to open here. */
    public static void n(Activity activity) {
        Log.v("q_2", "mediation debugger asked for on " + activity);
    }

    /** A callback the game hands to the SDK. */
    public static void b(String name, String params, Object result) {
        callbacks.add(name + " " + params + " " + result);
        Log.v("q_2", "sdk callback " + name + " " + params + " " + result);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
