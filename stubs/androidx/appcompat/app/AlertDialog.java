/*
 * Stand-in for AppCompat's AlertDialog (AppCompat is an AAR, not served as a jar here): the platform's
 * alert dialog inside an AppCompatDialog.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends AppCompatDialog {

    private final android.app.AlertDialog inner;

    AlertDialog(Context context, android.app.AlertDialog inner) {
        super(context);
        this.inner = inner;
    }

    @Override
    public void show() {
        // Shows the wrapped platform dialog, not this one, and dismiss is not forwarded, so
        // dismissing this object leaves the shown dialog open; AppCompat's AlertDialog closes on
        // dismiss.
        inner.show();
    }

    @Override
    public boolean isShowing() {
        return inner.isShowing();
    }

    public static class Builder {
        private final Context context;
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            this.context = context;
            this.builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(context, builder.create());
        }
    }
}
