/*
 * Callback interface with one method that receives a non-null Toast.
 */
package app.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

public interface ToastListener {

    void onToastReady(@NonNull Toast toast);

}
