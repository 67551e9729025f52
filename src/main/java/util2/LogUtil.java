/*
 * Passes verbose lines to the SDK logger, which drops them outside debug builds.
 */
package util2;

import com.appsflyer.SdkLog;

/** Verbose lines of the legacy backend, written in debug builds. */
public class LogUtil {

    public static void v(String tag, String msg) {
        SdkLog.v(tag, msg);
    }
}
