/*
 * Static helpers: typed pref access that prefixes each key with its value type before delegating
 * to PrefsStore, and UTF-8 text files in the files or cache folder. The rest are a JSON-to-map
 * parse, random sampling and opening the store page. The only shared state is one Random.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.appsflyer.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import app.core2.PrefsStore;

/** Prefs, files and small helpers of the SDK, built on {@link PrefsStore}. */
public class AppHelper {

    private static final Random random = new Random();

    /**
     * The pref name of a key for values of one type. Values of different types never share a name, so
     * a value of one type can't be read back as another (many keys are hidden and read the same).
     */
    public static String typed(String key, Class<?> type) {
        // For example, typed("sound", boolean.class) gives "boolean:sound" and typed("sound",
        // String.class) gives "String:sound", which are two separate prefs.
        return type.getSimpleName() + ":" + key;
    }

    public static boolean getBoolean(Context ctx, String key, Boolean defaultValue) {
        // Primitive classes are used for boolean and int, so the prefix is the lowercase primitive
        // name, the same one setBoolean and setInt write.
        return PrefsStore.getBoolean(ctx, typed(key, boolean.class), defaultValue);
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        PrefsStore.putBoolean(ctx, typed(key, boolean.class), value);
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        return PrefsStore.getInt(ctx, typed(key, int.class), defaultValue);
    }

    public static void setInt(Context ctx, String key, int value) {
        PrefsStore.putInt(ctx, typed(key, int.class), value);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return PrefsStore.getString(ctx, typed(key, String.class), defaultValue);
    }

    public static void setString(Context ctx, String key, String value) {
        PrefsStore.putString(ctx, typed(key, String.class), value);
    }

    /** A file in the app's private files folder, or in its cache folder. */
    private static File file(Context ctx, String name, boolean inFilesDir) {
        return new File(inFilesDir ? ctx.getFilesDir() : ctx.getCacheDir(), name);
    }

    public static String readFile(Context ctx, String name, boolean inFilesDir) throws IOException {
        // A missing file throws an IOException rather than returning null or empty text.
        return new String(Files.readAllBytes(file(ctx, name, inFilesDir).toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(Context ctx, String name, String data, boolean inFilesDir) throws IOException {
        // Creates the file or replaces its whole content; the parent folder must already exist.
        Files.write(file(ctx, name, inFilesDir).toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object as a map of strings, or null where the text is no JSON object. */
    public static Map<String, String> parseJsonToMap(String json) {
        try {
            return GsonHolder.gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            // Any parse failure, including a value that is an object or array, gives null rather
            // than a partial map.
            return null;
        }
    }

    /** True for the given share of calls (0 never, 1 always). */
    public static boolean shouldSample(float ratio) {
        // nextFloat returns a value in [0, 1), so a ratio of 0.25 passes about one call in four;
        // ratios above 1 always pass and negative ones never do.
        return random.nextFloat() < ratio;
    }

    /** Opens the app's page in the store (the store's web page where no store app is there), with the store parameter. */
    public static void openDeepLink(Activity activity, String packageName, String param) {
        // For example, package com.example.game with param ref=x gives
        // details?id=com.example.game&ref=x; an empty or null param adds nothing.
        String query = "details?id=" + packageName + (TextUtils.isEmpty(param) ? "" : "&" + param);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query)));
        }
    }
}
