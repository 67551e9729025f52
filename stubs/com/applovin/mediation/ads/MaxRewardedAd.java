/* Stand-in for AppLovin MAX's rewarded ad (an ad service, not rebuilt here); see StandInAd. */
package com.applovin.mediation.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String unitId) {
        super(unitId);
    }

    public static MaxRewardedAd getInstance(String unitId, Activity activity) {
        // The activity goes unused here.
        return instances.computeIfAbsent(unitId, MaxRewardedAd::new);
    }
}
