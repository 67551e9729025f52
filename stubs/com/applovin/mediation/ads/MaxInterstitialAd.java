/* Stand-in for AppLovin MAX's interstitial ad (an ad service, not rebuilt here); see StandInAd. */
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends StandInAd {

    public MaxInterstitialAd(String unitId, Activity activity) {
        // The activity goes unused here.
        super(unitId);
    }
}
