/*
 * Stand-in for the icon / interactive ad SDK (com.appsflyer.ad.mediation.misc), an ad service that is
 * not rebuilt here. It keeps what it is given: its set-up, priorities and icon config, the icons asked
 * to load, and which icons are shown, so that its readiness answers come from that. No call of the
 * layer loads an interactive ad, so the SDK holds them itself: they are ready once it has the game's
 * activity, and it keeps which were opened. Nothing is drawn.
 */
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediationMiscSdk {

    private static Activity activity;
    /** The ad priorities it was last given. */
    public static Object sdkPriority;
    private static Object iconConfig;
    private static final Set<String> loaded = new HashSet<>();
    /** The icons on screen, by placement, and where. */
    public static final Map<String, String> shown = new LinkedHashMap<>();
    /** The interactive ads opened, by placement. */
    public static final List<String> opened = new ArrayList<>();

    public static void init(Application application, Map<String, String> config, boolean debug) {
        Log.v("MediationMiscSdk", "init " + config + " debug " + debug);
    }

    public static void init(Activity activity) {
        MediationMiscSdk.activity = activity;
    }

    public static void setSdkPriority(Object priority) {
        sdkPriority = priority;
    }

    public static void setIconAdConfig(Object config) {
        iconConfig = config;
    }

    private static void show(String sdk, String placement, int width, int height, int x, int y) {
        if (activity == null) return;
        shown.put(placement, sdk + " " + width + "x" + height + " at " + x + "," + y);
        Log.v("MediationMiscSdk", "show " + placement + " " + shown.get(placement));
    }

    public static void adFlyShowIconAd(String placement, int width, int height, int x, int y, boolean horizontal) {
        show("adFly", placement, width, height, x, y);
    }

    public static void adFlyHideIconAd(String placement) {
        shown.remove(placement);
    }

    public static void okSpinLoadIconAd(String placement) {
        if (activity != null) loaded.add(placement);
    }

    public static boolean okSpinIsIconReady(String placement) {
        return loaded.contains(placement);
    }

    public static void okSpinShowIconAd(String placement, int width, int height, int x, int y) {
        if (okSpinIsIconReady(placement)) show("okSpin", placement, width, height, x, y);
    }

    public static void okSpinHideIconAd(String placement) {
        shown.remove(placement);
    }

    public static boolean okSpinIsInteractiveReady(String placement) {
        return activity != null;
    }

    public static void okSpinOpenInteractive(String placement) {
        if (okSpinIsInteractiveReady(placement)) opened.add(placement);
    }

    public static void flatAdsShowIconAd(String placement, int width, int height, int x, int y) {
        show("flatAds", placement, width, height, x, y);
    }

    public static void flatAdsHideIconAd(String placement) {
        shown.remove(placement);
    }
}
