/*
 * Static helpers over one SharedPreferences file, named from the package name plus a StringDecoder
 * suffix, opened on first use and cached. Each put writes one key and commits synchronously on the
 * calling thread. Each get returns defaultValue when the key is missing or ctx is null. The
 * putJson helpers wrap JSONObject.put and print JSONException instead of throwing it, leaving the
 * object unchanged for that key.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import codec.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class PrefsStore {

    /**
     * Cached after the first getPrefs call, so only the first context's package name decides the
     * file.
     */
    private static SharedPreferences prefs;

    /**
     * synchronized so concurrent first calls create a single cached instance.
     */
    private static synchronized SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(ctx.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt(Context ctx, String key, int value) {
        if (ctx == null) return;
        // commit blocks until the write finishes and its boolean result is discarded; with a null
        // ctx every put does nothing.
        getPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context ctx, String key, float value) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context ctx, String key, long value) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putLong(key, value).commit();
    }

    public static void putString(Context ctx, String key, String value) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        if (ctx == null) return;
        getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        if (ctx == null) return defaultValue;
        // Reading a key stored under another type makes SharedPreferences throw
        // ClassCastException.
        return getPrefs(ctx).getInt(key, defaultValue);
    }

    public static float getFloat(Context ctx, String key, float defaultValue) {
        if (ctx == null) return defaultValue;
        return getPrefs(ctx).getFloat(key, defaultValue);
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        if (ctx == null) return defaultValue;
        return getPrefs(ctx).getLong(key, defaultValue);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        if (ctx == null) return defaultValue;
        return getPrefs(ctx).getString(key, defaultValue);
    }

    public static Boolean getBoolean(Context ctx, String key, Boolean defaultValue) {
        if (ctx == null) return defaultValue;
        // defaultValue is unboxed here, so a null default throws NullPointerException whenever ctx
        // is non-null.
        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static boolean isDebug(Context ctx) {
        // True when the app is built debuggable; ctx must not be null, since there is no guard.
        return (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static void putJsonValue(JSONObject json, String key, Object value) {
        try {
            // A null key throws JSONException, which is printed; a null value removes the key.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonDouble(JSONObject json, String key, double value) {
        try {
            // NaN and infinite doubles are rejected with JSONException, which is printed and
            // leaves the key unset.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
