/* Stand-in for the AppLovin MAX ad SDK (an ad service, not served here); see ads/StandInAd. */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();

    String getNetworkPlacement();

    double getRevenue();
}
