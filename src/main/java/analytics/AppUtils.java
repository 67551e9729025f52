package analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core2.PrefsStore;

/** Prefs and small helpers of the analytics layer, built on {@link PrefsStore}. */
public class AppUtils {

    public static void putLong2(Context ctx, String key, long value) {
        PrefsStore.putLong3(ctx, key, value);
    }

    public static long getLong2(Context ctx, String key, long defaultValue) {
        return PrefsStore.getLong3(ctx, key, defaultValue);
    }

    public static void putString2(Context ctx, String key, String value) {
        PrefsStore.putString3(ctx, key, value);
    }

    public static String getString2(Context ctx, String key, String defaultValue) {
        return PrefsStore.getString3(ctx, key, defaultValue);
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Trims the text and turns each run of white space into one space. */
    public static String collapseWhitespace(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** The type of the active network (e.g. WIFI, MOBILE), or "" when there is none. */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }
}
