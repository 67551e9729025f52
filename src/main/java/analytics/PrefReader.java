/*
 * Each getter reads through AppUtils with the app-wide context and a fixed key. It returns 0 or ""
 * when nothing has been stored yet. The keys must match the writing side exactly, or the stored
 * values are never found.
 */
package analytics;

import app.core2.AppContext;
import codec.StringDecoder;

/** Reads back what {@link Analytics#onLoginSuccess} and {@link Analytics#onLoginWithToken} stored, under the same keys. */
public class PrefReader {

    public static long getStoredLongValue() {
        return AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0);
    }

    public static String getStoredMsgId() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static String getStoredUid() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
