package util2;

import com.appsflyer.f_2;

/** Verbose lines of the legacy backend, written in debug builds. */
public class LogUtil {

    public static void v(String tag, String msg) {
        f_2.v(tag, msg);
    }
}
