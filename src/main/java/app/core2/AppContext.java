/*
 * Process-wide static holder for the Application set by init, a Handler on the main looper, a
 * string config map and a set of tracked strings. getApplication and getContext return null until
 * init runs. The collections are plain HashMap and HashSet, handed out directly without copying or
 * synchronization.
 */
package app.core2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppContext {

    private static Application application;

    /**
     * Created when the class loads; work posted to it runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static Map<String, String> config = new HashMap<>();

    private static Set<String> tracked = new HashSet<>();

    /**
     * String.replace removes every occurrence of the StringDecoder-produced substring.
     */
    public static String uncheck(String value) {
        return value.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static void init(Application application) {
        AppContext.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setConfig(Map<String, String> config) {
        // A null argument keeps the current map; otherwise the caller's map is used by reference.
        if (config != null) AppContext.config = config;
    }

    public static Map<String, String> getConfig() {
        return config;
    }

    /**
     * Returns the live set, so changes made through it are seen by every caller.
     */
    public static Set<String> getTracked() {
        return tracked;
    }

}
