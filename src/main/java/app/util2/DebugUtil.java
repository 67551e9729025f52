package app.util2;

import com.appsflyer.l_2;

/** Whether the app is a debug build. */
public class DebugUtil {

    public static boolean isDebug() {
        return l_2.jt();
    }
}
