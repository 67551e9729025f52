/*
 * Collects device and environment facts through static helpers: a secure-settings identifier,
 * build manufacturer and model, network type and connectivity, a root check, real screen
 * resolution and a digest of the app's signing certificate. The helpers share no state. Those
 * without a Context parameter read the process-wide context from AppContext. Several helpers
 * absorb failures and return a fallback value (a decoded default string, -1, false or an empty
 * string) instead of throwing.
 */
package analytics;

import app.core2.AppContext;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

class DeviceInfo {

    /**
     * Reads the secure-settings value under the decoded key through the given context's content
     * resolver. A thrown lookup and a null or empty value both return the same decoded fallback
     * string.
     */
    public static String getAndroidId(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (TextUtils.isEmpty(androidId)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return androidId;
    }

    public static String getManufacturer() {
        return AppUtils.collapseWhitespace(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.collapseWhitespace(Build.MODEL);
    }

    /**
     * Returns exactly what AppUtils.getNetworkName yields for the context; nothing is computed in
     * this class.
     */
    public static String getDeviceId(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * 0:Mobile, 1:WIFI, -1:Unknown
     */
    public static int getNetworkType(Context context) {
        // The service fetched under the decoded name is cast to ConnectivityManager. A missing
        // manager and a missing active network both map to -1.
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (null == connectManager) {
            return -1;
        }
        NetworkInfo network = connectManager.getActiveNetworkInfo();
        if (null == network) {
            return -1;
        }
        // The active network's type constant passes through unchanged, so values other than 0 and
        // 1, such as 17 for a VPN, can reach the caller.
        return network.getType();
    }

    /**
     * Runs three checks in order and returns true at the first hit: the build tags contain a
     * decoded marker, any of ten decoded paths exists, or an external command prints at least one
     * line. Null build tags skip the first check.
     */
    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = { StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") };

        // An exception while probing paths is only printed, and the method falls through to the
        // command check.
        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> processList = runCommand(new String[]{ StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") });
        // A command that cannot start gives null and counts as not rooted. Any output line at all
        // counts as rooted.
        return processList != null && processList.size() > 0;
    }

    /**
     * Collects the command's standard output line by line and does not read standard error.
     * Returns null only when the process cannot be started. Otherwise it returns a list that may
     * be empty, or partial if reading fails.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> dataList = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String currentLine;
        try {
            // readLine blocks until a line arrives or the process closes its output, so the loop
            // waits for the command's output to end.
            while( (currentLine = reader.readLine()) != null ) {
                dataList.add(currentLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        process.destroy();

        return dataList;
    }

    /**
     * Returns true only when an active, available network exists and, on API 21 and above, some
     * network other than type 17 is CONNECTED. Below 21, any network reporting isConnected is
     * enough. The SDK_INT branch keeps getAllNetworks away from older releases.
     */
    @TargetApi(21)
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (null == cm) {
            return false;
        }

        info = cm.getActiveNetworkInfo();
        if (null == info) {
            return false;
        }

        if (!info.isAvailable()) {
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Network[] networkList = cm.getAllNetworks();
            for (Network network : networkList) {
                NetworkInfo netinfo = cm.getNetworkInfo(network);
                if (netinfo != null) {					/* TYPE_VPN type is 17 */
                    // A device whose only connected network is type 17 therefore gets false here,
                    // even though an available active network was found.
                    if (netinfo.getType() != 17 && netinfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (null == allNetworkInfo) {
                return false;
            }
            for (NetworkInfo netInfo : allNetworkInfo) {
                if (netInfo.isConnected()) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Returns width, the decoded separator, then height, in pixels from getRealMetrics, which
     * measures the whole display including system decoration areas. For example, 1080 by 2340
     * gives 1080, the separator, then 2340. A missing WindowManager throws to the caller.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + StringDecoder.decode(new byte[]{}, "") + dm.heightPixels;
    }

    /**
     * Same lookup and fallbacks as getAndroidId, but it uses the AppContext context, so no
     * argument is needed. A null context throws inside the try and returns the fallback.
     */
    public static String getAndroidIdSafe() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }

        if (TextUtils.isEmpty(androidId)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return androidId;
    }

    /**
     * Returns the Base64 (no wrapping) digest of the whole encoded X.509 certificate from the
     * app's first signature. Debug builds get an empty string with no package lookup.
     */
    public static String getSignatureHash() {
        if (AppBuildInfo.isDebug(AppContext.getContext())) {
            return "";
        }

        try {
            Context context = AppContext.getContext();
            if (null == context) {
                return "";
            }

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = null;
            try {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The inner catches only print. A failed lookup, factory or parse leaves a null that a
            // later step dereferences, and the outer catch turns the resulting exception into an
            // empty string.
            Signature sign = info.signatures[0];
            byte[] signBytes = sign.toByteArray();
            ByteArrayInputStream bateArr = new ByteArrayInputStream(signBytes);

            CertificateFactory certFac = null;
            try {
                certFac = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            X509Certificate cert = null;
            try {
                cert = (X509Certificate) certFac.generateCertificate(bateArr);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            String pubKeyEncodeStr = null;
            try {
                // The algorithm name is decoded. If it is unavailable, or the certificate cannot
                // be encoded, the method returns null rather than an empty string.
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                pubKeyEncodeStr = Base64.encodeToString(messageDigest.digest(cert.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return pubKeyEncodeStr;
        } catch (Exception e) {

        }

        return "";
    }
}
