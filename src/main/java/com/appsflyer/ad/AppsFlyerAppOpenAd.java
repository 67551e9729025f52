/*
 * Keeps one process-wide AppLovin MAX app-open ad and shows it each time the whole app returns to
 * the foreground. The caller runs init to store the Application and subscribe to process lifecycle
 * events, and supplies an ad unit through setUnitId or updateUnitId. Each ON_START calls
 * showAdIfAvailable, which shows a ready ad or else runs fetchAd to load one. The ad's listener
 * loads again after the ad is hidden or fails to display. A static flag, set on display and
 * cleared on hide, stops a second show from starting while one ad is on screen.
 */
package com.appsflyer.ad;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class AppsFlyerAppOpenAd implements LifecycleObserver {
    private static final String TAG = p.a.b(new byte[]{}, "");
    /**
     * Starts empty, so fetchAd does nothing until a non-empty unit id is supplied.
     */
    private String mUnitId = "";
    private Application myApplication;

    private MaxAppOpenAd appOpenAd;

    /**
     * While true, showAdIfAvailable loads instead of showing.
     */
    private static boolean isShowingAd = false;

    /**
     * Private so that INSTANCE is the only object and all callers share one ad and one unit id.
     */
    private AppsFlyerAppOpenAd() {
    }

    /**
     * The guards run in order: an Application is set, a unit id is set, no ad is already ready,
     * and the SDK is initialized. Only then does the method build the ad if needed and request a
     * load.
     */
    private void fetchAd() {
        if (myApplication == null) {
            return;
        }
        if (TextUtils.isEmpty(mUnitId) || TextUtils.equals(mUnitId, p.a.b(new byte[]{}, ""))) {
            return;
        }

        if (isAdAvailable()) {
            return;
        }

        if (!AppLovinSdk.getInstance(myApplication).isInitialized()) return;

        // Built once per unit id and reused for later loads. updateUnitId nulls it so that the
        // next fetch builds an ad for the new id.
        if (appOpenAd == null){
            appOpenAd = new MaxAppOpenAd(mUnitId, myApplication);
            appOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    p.a.b(new byte[]{}, "");
                    String TAG = p.a.b(new byte[]{}, "");

                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    p.a.b(new byte[]{}, "");
                    String ERROR = p.a.b(new byte[]{}, "");
                    final String errorMessage = ERROR + error.getCode() + p.a.b(new byte[]{}, "") + error.getMessage();

                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    // Raised before the event is handed to td.b.a, so a foreground that comes
                    // during display will not start another show.
                    isShowingAd = true;
                    String AD_SHOW = p.a.b(new byte[]{}, "");
                    td.b.a(AD_SHOW, p.a.b(new byte[]{}, ""), ad);
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    String AD_CLICK = p.a.b(new byte[]{}, "");
                    td.b.a(AD_CLICK, p.a.b(new byte[]{}, ""), ad);
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    // Clears the flag before the reload so that the next ON_START can show the
                    // newly loaded ad.
                    isShowingAd = false;
                    fetchAd();
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    String TAG = p.a.b(new byte[]{}, "");
                    String ERROR = p.a.b(new byte[]{}, "");
                    final String errorMessage = ERROR + error.getCode() + p.a.b(new byte[]{}, "") + error.getMessage();
                    // A failed display leaves no shown ad, so it loads again for the next
                    // foreground.
                    fetchAd();
                }
            });
        }

        // Runs on every fetch that passes the guards, whether the ad object is new or reused.
        appOpenAd.loadAd();

    }

    private static AppsFlyerAppOpenAd INSTANCE = new AppsFlyerAppOpenAd();

    public static AppsFlyerAppOpenAd getInstance() {
        return INSTANCE;
    }

    /**
     * The observer is added before myApplication is set. If the process is already started and
     * ON_START reaches onStart at once, that call sees a null Application and returns without
     * doing anything.
     */
    public AppsFlyerAppOpenAd init(final Application myApplication) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.myApplication = myApplication;
        return this;
    }


    public boolean isAdAvailable() {
        // False before the first fetch and after updateUnitId, because appOpenAd is null then.
        return appOpenAd != null && appOpenAd.isReady();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        String TAG = p.a.b(new byte[]{}, "");
        showAdIfAvailable();
    }

    /**
     * Only stores the id. Unlike updateUnitId, it leaves any existing ad object, which was built
     * for the old id, in place.
     */
    public AppsFlyerAppOpenAd setUnitId(String unitId) {
        mUnitId = unitId;
        return this;
    }

    /**
     * Example: SDK initialized, ad ready, flag false, so showAd runs. If the flag is true or no ad
     * is ready, fetchAd runs instead.
     */
    public void showAdIfAvailable() {
        if (myApplication == null) return;
        if (!AppLovinSdk.getInstance(myApplication).isInitialized()) return;

        if (isShowingAd || !isAdAvailable()) {
            fetchAd();
            return;
        }

        appOpenAd.showAd();
    }

    /**
     * An empty id or the current id changes nothing. A new id is stored and the current ad is
     * destroyed, but nothing is loaded until the next fetch.
     */
    public AppsFlyerAppOpenAd updateUnitId(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            String ATTEMPT = p.a.b(new byte[]{}, "");
            return this;
        }

        if (TextUtils.equals(unitId, mUnitId)) {
            String ATTEMPT = p.a.b(new byte[]{}, "");
            return this;
        }

        mUnitId = unitId;
        String PROCEED = p.a.b(new byte[]{}, "");

        //destroy and nullify current ad.
        if (appOpenAd != null) appOpenAd.destroy();
        appOpenAd = null;

        return this;
    }
}
