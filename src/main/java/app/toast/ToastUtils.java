package app.toast;

public final class ToastUtils {

    private ToastUtils() {
        // Cannot be instantiated.
    }
}
