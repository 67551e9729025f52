/*
 * Passes on the SDK context's debug flag, which is false while there is no context.
 */
package app.util2;

import com.appsflyer.SdkContext;

/** Whether the app is a debug build. */
public class DebugUtil {

    public static boolean isDebug() {
        return SdkContext.isDebug();
    }
}
