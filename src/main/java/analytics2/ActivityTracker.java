/*
 * Keeps one process-wide tracker that forwards Activity lifecycle callbacks to SdkFacade. When
 * SdkSwitches.useNetOpt() is true, it also forwards them to c_2.jw(). initialize must run first:
 * it registers the listener with AdEventBroker, stores the activity and hands it with its
 * container to AdManager. Resume and pause toggle the shared SdkContext.inForeground flag. On the
 * first resume, the current content view is attached to TaskScheduler.
 */
package analytics2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdManager;
import app.hub.SdkFacade;
import app.util2.TaskScheduler;
import com.appsflyer.SdkSwitches;
import com.appsflyer.SdkContext;
import com.appsflyer.netopt.netopt.c_2;

import codec.StringDecoder;

public class ActivityTracker {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static ActivityTracker instance = new ActivityTracker();
    /**
     * Stays null and false until initialize runs; calling initialize again replaces both the
     * activity and the broker delegate.
     */
    public Activity activity = null;
    public boolean initialized = false;
    private boolean viewInitialized = false;
    public boolean ready = false;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void initialize(Activity activity, AdEventListener adEventListener, ViewGroup container) {
        // The delegate is registered before AdManager sees the activity.
        AdEventBroker.getInstance().setDelegate(adEventListener);
        this.activity = activity;
        this.initialized = true;
        AdManager.getInstance().setupActivity(activity, container);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        SdkFacade.getInstance().onActivityCreated(activity, savedInstanceState);
    }


    public void onActivityStarted(@NonNull Activity activity) {
        if (SdkSwitches.useNetOpt()) {
            c_2.jw().onActivityStarted(activity);
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        // Set before any forwarding, so code reached from the calls below already sees the app as
        // foreground.
        SdkContext.inForeground = true;
        Log.v(StringDecoder.decode( new byte[] {}, ""), StringDecoder.decode( new byte[] {}, "") + activity.getClass().getSimpleName());
        // Attach to the content view only on the first resume
        if (!viewInitialized) {
            try {
                View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                // A missing window or a content view that is not a ViewGroup throws here; the
                // catch only prints it.
                TaskScheduler.getInstance().attach(activity, (ViewGroup) view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when attaching failed, so a failed attach is never retried on later
            // resumes.
            viewInitialized = true;
        }
        SdkFacade.getInstance().onActivityResumed(activity);
        if (SdkSwitches.useNetOpt()) {
            c_2.jw().onActivityResumed(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        SdkContext.inForeground = false;
        SdkFacade.getInstance().onActivityPaused(activity);
    }

    /**
     * Stop is not forwarded anywhere.
     */
    public void onActivityStopped(@NonNull Activity activity) {

    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        SdkFacade.getInstance().onActivityDestroyed(activity);
        if (SdkSwitches.useNetOpt()) {
            c_2.jw().onActivityDestroyed(activity);
        }
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent intent) {
        if (SdkSwitches.useNetOpt()) {
            c_2.jw().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Takes a tag and message and returns nothing, unlike the boolean log of AbstractLogger.
     */
    public interface Logger {
        public void log(String TAG, String msg);
    }

}
