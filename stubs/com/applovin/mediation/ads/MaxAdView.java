/*
 * Stand-in for AppLovin MAX's banner view (an ad service, not rebuilt here): an empty view; loading
 * and auto-refresh answer as StandInAd's loads do.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {

    private final StandInAd ad;
    private boolean autoRefresh;

    public MaxAdView(String unitId, Activity activity) {
        super(activity);
        ad = new StandInAd(unitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public void loadAd() {
        ad.loadAd();
    }

    /** A shown banner is displayed, and its revenue (none) reported, as it refreshes. */
    public void startAutoRefresh() {
        autoRefresh = true;
        // Fires the display callback once and never reloads, unlike MAX, whose banner loads a new
        // ad each refresh interval.
        StandInAd.main.post(() -> {
            if (autoRefresh && ad.isReady() && getParent() != null) {
                ad.listener.onAdDisplayed(ad);
                if (ad.revenueListener != null) ad.revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
