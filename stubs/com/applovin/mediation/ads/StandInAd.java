/*
 * Stand-in for the AppLovin MAX ad SDK (com.applovin.mediation), an ad service that is not
 * rebuilt here. An ad "loads" at once (posted to the main looper, as MAX answers) unless a test's own
 * call made the next loads fail (failNextLoads); showing it posts displayed, revenue (none is paid),
 * the reward for a rewarded ad, and hidden. Nothing is shown on screen.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class StandInAd implements MaxAd {

    private static int failingLoads;
    public static int loads;

    /** For tests: the next {@code count} loads of any ad fail. */
    public static void failNextLoads(int count) {
        failingLoads = count;
    }

    static final Handler main = new Handler(Looper.getMainLooper());

    private final String unitId;
    private String placement = "";
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAd(String unitId) {
        this.unitId = unitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        loads++;
        main.post(() -> {
            if (failingLoads > 0) {
                failingLoads--;
                ready = false;
                if (listener != null) listener.onAdLoadFailed(unitId, new MaxError(204, "no fill"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public void showAd() {
        showAd("");
    }

    public void showAd(String placement) {
        if (!ready) {
            main.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(this, new MaxError(-24, "not ready"));
            });
            return;
        }
        ready = false;
        this.placement = placement;
        // All these callbacks fire together with nothing drawn; under MAX they follow the user
        // watching and then closing the ad.
        main.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(this);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
            if (listener instanceof MaxRewardedAdListener) {
                MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                rewarded.onRewardedVideoStarted(this);
                rewarded.onRewardedVideoCompleted(this);
                rewarded.onUserRewarded(this, new MaxReward() {
                    public String getLabel() { return placement; }
                    public int getAmount() { return 1; }
                });
            }
            listener.onAdHidden(this);
        });
    }

    @Override
    public String getNetworkName() {
        // Fixed here; MAX names the network that served the ad.
        return "StandIn";
    }

    @Override
    public String getAdUnitId() {
        return unitId;
    }

    @Override
    public String getNetworkPlacement() {
        return placement;
    }

    @Override
    public double getRevenue() {
        // Always 0 here; MAX gives the ad's estimated revenue.
        return 0;
    }
}
