/* Stand-in for AppCompat's dialog (AppCompat is an AAR, not served as a jar here): a plain Dialog. */
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {

    public AppCompatDialog(Context context) {
        super(context);
    }
}
