/*
 * Forwards the debug check to PrefsStore, using the Activity as its context.
 */
package app.billing;

import android.app.Activity;

import app.core2.PrefsStore;

/** Whether billing logs in detail: in debug builds. */
class AppUtils {

    static boolean isDebug(Activity activity) {
        return PrefsStore.isDebug(activity);
    }
}
