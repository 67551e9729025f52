/*
 * Wraps a standard Toast so that, on API 25, its view runs with a ToastContextWrapper as context,
 * which lets a ToastListener be attached afterwards. create builds the inner toast, swaps its
 * view's context through injectContext and wraps it. show and the other overrides forward to that
 * inner toast rather than to the base Toast built in the constructor. withListener finds the
 * wrapper again through the view's context.
 */
package app.toast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.reflect.Field;

public final class CompatToast extends Toast {

    @NonNull
    private final Toast wrapped;

    private CompatToast(Context context, @NonNull Toast wrapped) {
        super(context);
        this.wrapped = wrapped;
    }

    public static CompatToast create(Context context, CharSequence text, int duration) {
        Toast wrapped = Toast.makeText(context, text, duration);
        injectContext(wrapped.getView(), new ToastContextWrapper(context, wrapped));
        return new CompatToast(context, wrapped);
    }

    /**
     * Hides Toast.makeText so calls through this class get the wrapped variant; the text lookup
     * throws NotFoundException for an unknown id.
     */
    public static Toast makeText(Context context, @StringRes int resId, int duration)
            throws Resources.NotFoundException {
        return create(context, context.getResources().getText(resId), duration);
    }

    @NonNull
    public CompatToast withListener(@NonNull ToastListener toastListener) {
        // If the view is missing or its context is not a wrapper, for instance when injection did
        // not run, the listener is dropped and this is still returned.
        Context context = this.getView() == null ? null : this.getView().getContext();
        if (context instanceof ToastContextWrapper) {
            ((ToastContextWrapper) context).setListener(toastListener);
        }
        return this;
    }

    @Override
    public void show() {
        wrapped.show();
    }

    @Override
    public void setDuration(int duration) {
        wrapped.setDuration(duration);
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        wrapped.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setMargin(float horizontalMargin, float verticalMargin) {
        wrapped.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public void setText(int resId) {
        wrapped.setText(resId);
    }

    @Override
    public void setText(CharSequence s) {
        wrapped.setText(s);
    }

    @Override
    public void setView(View view) {
        wrapped.setView(view);
        // This wrapper refers to the CompatToast itself, while the one made in create refers to
        // the inner toast. view must not be null, because its context is read.
        injectContext(view, new ToastContextWrapper(view.getContext(), this));
    }

    @Override
    public float getHorizontalMargin() {
        return wrapped.getHorizontalMargin();
    }

    @Override
    public float getVerticalMargin() {
        return wrapped.getVerticalMargin();
    }

    @Override
    public int getDuration() {
        return wrapped.getDuration();
    }

    @Override
    public int getGravity() {
        return wrapped.getGravity();
    }

    @Override
    public int getXOffset() {
        return wrapped.getXOffset();
    }

    @Override
    public int getYOffset() {
        return wrapped.getYOffset();
    }

    @Override
    public View getView() {
        // Returns the inner toast's view, which is where withListener looks for the wrapper.
        return wrapped.getView();
    }

    @NonNull
    public Toast getToast() {
        return wrapped;
    }

    // On API 25 only, swaps the view's context for the wrapper through reflection
    private static void injectContext(@NonNull View view, @NonNull Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                // The private field is found by name on View; if lookup or access fails, the
                // throwable is caught and the view keeps its original context.
                Field mContext = View.class.getDeclaredField("mContext");
                mContext.setAccessible(true);
                mContext.set(view, context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
