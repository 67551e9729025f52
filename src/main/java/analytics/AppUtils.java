/*
 * Stores and reads long and string prefs through PrefsStore. Every key first goes through
 * AppHelper.typed with its type, so a value can only be read back with the getter matching its
 * setter. Also provides small time, text and network helpers.
 */
package analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core2.PrefsStore;
import app.util2.AppHelper;

/** Prefs (kept apart by type, as {@link AppHelper} keeps them) and small helpers of the analytics layer. */
public class AppUtils {

    public static void putLong(Context ctx, String key, long value) {
        PrefsStore.putLong(ctx, AppHelper.typed(key, long.class), value);
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        return PrefsStore.getLong(ctx, AppHelper.typed(key, long.class), defaultValue);
    }

    public static void putString(Context ctx, String key, String value) {
        PrefsStore.putString(ctx, AppHelper.typed(key, String.class), value);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return PrefsStore.getString(ctx, AppHelper.typed(key, String.class), defaultValue);
    }

    /**
     * Seconds since the epoch, cast to int. For example, 1,700,000,000,000 ms gives 1,700,000,000.
     * The cast holds only while the value stays at or below 2,147,483,647.
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Trims the text and turns each run of white space into one space. */
    public static String collapseWhitespace(String text) {
        // A null text gives "" rather than an exception. For example, "  a \t b " gives "a b".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** The type of the active network (e.g. WIFI, MOBILE), or "" when there is none. */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network. Both cases, like
        // a network that is not connected, lead to "".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }
}
