package app.util2;

import com.appsflyer.f_2;

/** Whether the connections log in detail. */
public class LogFlags {

    public static boolean isVerbose() {
        return f_2.jo();
    }
}
