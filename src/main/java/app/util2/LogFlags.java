/*
 * Answers with the SDK logger's flag, which is true only in debug builds.
 */
package app.util2;

import com.appsflyer.SdkLog;

/** Whether the connections log in detail. */
public class LogFlags {

    public static boolean isVerbose() {
        return SdkLog.isVerbose();
    }
}
