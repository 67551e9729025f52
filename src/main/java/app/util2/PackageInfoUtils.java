/*
 * Gives the package name and the stored debug flag for a context that the caller supplies.
 */
package app.util2;

import android.content.Context;

import app.core2.PrefsStore;

/** The app's package. */
public class PackageInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isDebug(Context context) {
        return PrefsStore.isDebug(context);
    }
}
