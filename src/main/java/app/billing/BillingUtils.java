/*
 * Holds four decoded constants and checks whether the running app's package name equals either of
 * two decoded names.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;

import codec.StringDecoder;

public final class BillingUtils {
    public static final String PKG_PRIMARY = StringDecoder.decode(new byte[]{}, "");
    public static final String PKG_SECONDARY = StringDecoder.decode(new byte[]{}, "");

    public static final String KEY_ONE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TWO = StringDecoder.decode(new byte[]{}, "");

    public static boolean isBillingPackage(Context context) {
        // TextUtils.equals tolerates null on either side. The names compared here are decoded
        // afresh rather than read from the constants above.
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), context.getPackageName())
                || TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), context.getPackageName());
    }
}
