/*
 * Reads the active network from ConnectivityManager, names the first alt-backend host, checks host
 * strings, and gathers build and package facts into a map of text values. Every method is static
 * and keeps no state, so each call asks the system again.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import com.appsflyer.AltServers;

import java.util.HashMap;
import java.util.Map;

/** The device's network and identity, as the backends need them. */
public class DeviceChecks {

    /**
     * Null when the connectivity service is missing or no network is active; both public network
     * methods treat that as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** The host of the first alt-backend server. */
    public static String getDefaultHost() {
        // getHost gives null when the first URL has no host part, such as one without a scheme, so
        // callers can get null here as well as an empty string.
        return AltServers.URLS.length == 0 ? "" : Uri.parse(AltServers.URLS[0]).getHost();
    }

    public static boolean isValidHost(String host) {
        return host != null && (Patterns.DOMAIN_NAME.matcher(host).matches() || Patterns.IP_ADDRESS.matcher(host).matches());
    }

    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        info.put("package", PackageInfoUtils.getPackageName(context));
        return info;
    }
}
