/*
 * Each instance loads and shows an AdMob app-open ad for one unit id. It follows the current
 * Activity through activity callbacks and reacts to process ON_START. The constructor registers
 * both listeners, and recycle removes both and clears the unit id. On foreground,
 * showAdIfAvailable shows a stored ad on the tracked activity or else calls fetchAd, whose load
 * callback stores the result for a later show. Full-screen callbacks drop the stored ad after it
 * is dismissed or fails to show and start the next load. Show and click events go to logAd.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import f.f_2;

public class AdmobAppOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private String AD_UNIT_ID = "";
    private static final String TAG = p.a.b(new byte[]{}, "");

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application myApplication;

    /**
     * Null until a load finishes. It is set back to null after dismissal, a failed show or a unit
     * change, which lets fetchAd load again.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Holds the last started or resumed activity. It is cleared when any activity is destroyed,
     * even one that is not the current one.
     */
    private Activity currentActivity;
    /**
     * Static, so the flag is shared across every instance.
     */
    private static boolean isShowingAd = false;

    /**
     * Constructor
     */
    public AdmobAppOpenAd(final Application application, final String ad_unit_id) {
        this.AD_UNIT_ID = ad_unit_id;
        this.myApplication = application;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // If the process is already started, ON_START may reach onStart during construction.
        // currentActivity is still null then, so onStart ends up calling fetchAd rather than
        // showing an ad.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void logAd(String event, String AD_SOURCE, String groupResponseInfo, String adType, String adPlacementKey,
                       double value, String currencyCode,
                       String networkName,
                       String mediationNetwork,
                       String placement)
    {
        // Passes every argument to f_2.a unchanged and in the same order.
        f_2.a(event, AD_SOURCE, groupResponseInfo, adType, adPlacementKey, value, currencyCode, networkName, mediationNetwork, placement);
    }

    /**
     * Each call that passes the guards makes a new callback and a new load request.
     */
    public void fetchAd() {
        if (myApplication == null) {
            return;
        }

        if (TextUtils.isEmpty(AD_UNIT_ID) || TextUtils.equals(AD_UNIT_ID, p.a.b(new byte[]{}, ""))) {
            return;
        }

        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        // Only stores the ad. It is shown on a later call to showAdIfAvailable.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(final LoadAdError loadAdError) {
                    }
                };

        final AdRequest request = getAdRequest();
        AppOpenAd.load(myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        // Also needs a tracked activity. With no activity, a stored ad counts as unavailable and
        // fetchAd loads again.
        return (appOpenAd != null && currentActivity != null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        this.currentActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        String TAG = p.a.b(new byte[]{}, "");
    }

    /**
     * Has no lifecycle annotation, so the adapter never calls it.
     */
    public void onAppForegrounded() {
        String TAG = p.a.b(new byte[]{}, "");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        String TAG = p.a.b(new byte[]{}, "");
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * The empty unit id makes any later fetchAd return early. Exceptions from removing the
     * observer are discarded so that recycle always finishes. The stored ad is left as it is.
     */
    public void recycle() {
        AD_UNIT_ID = "";
        if (myApplication != null) {
            myApplication.unregisterActivityLifecycleCallbacks(this);
            try {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
            } catch (Exception ignored) {
            }
        }
    }

    public void showAdIfAvailable() {
        try{
            // Shows only when no ad is on screen and both an ad and an activity are held.
            // Otherwise it loads instead.
            if (!isShowingAd && isAdAvailable()) {
                p.a.b(new byte[]{}, "");

                final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        String TAG = p.a.b(new byte[]{}, "");
                        String BACKGROUND = p.a.b(new byte[]{}, "");
                        // Clears the ad and the flag before reloading, so fetchAd's availability
                        // check does not stop the load.
                        appOpenAd = null;
                        isShowingAd = false;
                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(final com.google.android.gms.ads.AdError adError) {
                        appOpenAd = null;
                        fetchAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        p.a.b(new byte[]{}, "");
                        p.a.b(new byte[]{}, "");
                        // Blocks further shows until the ad is dismissed.
                        isShowingAd = true;
                        // Logs the unit id as both the group info and the placement, with value
                        // 0.0 and empty currency and network name.
                        logAd(p.a.b(new byte[]{}, ""), p.a.b(new byte[]{}, ""), AD_UNIT_ID, p.a.b(new byte[]{}, ""), p.a.b(new byte[]{}, ""), 0.0, "", "", p.a.b(new byte[]{}, ""), AD_UNIT_ID);
                    }

                    @Override
                    public void onAdClicked() {
                        p.a.b(new byte[]{}, "");
                        p.a.b(new byte[]{}, "");
                        logAd(p.a.b(new byte[]{}, ""), p.a.b(new byte[]{}, ""), AD_UNIT_ID, p.a.b(new byte[]{}, ""), p.a.b(new byte[]{}, ""), 0.0, "", "", p.a.b(new byte[]{}, ""), AD_UNIT_ID);
                    }

                    @Override
                    public void onAdImpression() {
                        String TAG = p.a.b(new byte[]{}, "");
                        String AD_IMPRESSION = p.a.b(new byte[]{}, "");
                    }
                };

                // The callback is attached before show so that the show and dismiss events reach
                // it.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            } else {
                p.a.b(new byte[]{}, "");
                fetchAd();
            }
        } catch (Exception ignored){}
    }

    /**
     * An empty id or the current id is ignored. A new id replaces the old one and drops the stored
     * ad, and the next fetch loads for the new id.
     */
    public void updateUnitId(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            String ATTEMPT = p.a.b(new byte[]{}, "");
            return;
        }

        if (TextUtils.equals(unitId, AD_UNIT_ID)) {
            String ATTEMPT = p.a.b(new byte[]{}, "");
            return;
        }

        AD_UNIT_ID = unitId;
        String PROCEED = p.a.b(new byte[]{}, "");

        //nullify current ad.
        appOpenAd = null;
    }

}
