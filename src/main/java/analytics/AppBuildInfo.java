/*
 * Takes the debug flag from PrefsStore and the version name and code from the package manager's
 * entry for the app's own package.
 */
package analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core2.PrefsStore;

/** The app's build: debug flag and version. */
public class AppBuildInfo {

    public static boolean isDebug(Context context) {
        return PrefsStore.isDebug(context);
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Returns "" instead of throwing when the app's own package cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Falls back to 0 when the package lookup fails, so callers never see the exception.
     */
    public static int getVersionCode(Context context) {
        try {
            return packageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
