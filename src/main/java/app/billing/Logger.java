/*
 * Log wrapper whose three levels are all silenced when the debug flag is off.
 */
package app.billing;

import android.util.Log;

class Logger {
    /**
     * Starts true, so messages are logged until setDebug is called.
     */
    private static boolean DEBUG = true;
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void debug(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.v(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.e(tag, msg);
    }
}
