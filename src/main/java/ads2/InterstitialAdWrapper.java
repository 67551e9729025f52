/*
 * Wraps one MaxInterstitialAd so callers can set or replace an ad listener and a revenue listener
 * at any time, while the wrapper's own listeners stay registered on the SDK object. Each SDK
 * callback is forwarded to the caller listener current at that moment. Display, click and revenue
 * events are also passed to MaxAdReporter.trackMaxAd with two decoded strings. Loading, readiness
 * checks and showing go straight through to the SDK object.
 */
package ads2;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import codec.StringDecoder;

public class InterstitialAdWrapper {

    private MaxInterstitialAd interstitialAd;

    /**
     * Looked up on every callback, so replacing it takes effect for the next event. When it is
     * null, events are not forwarded, but reporting still happens.
     */
    private MaxAdListener listener;

    private MaxAdRevenueListener revenueListener;

    public InterstitialAdWrapper(String unitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(unitId, activity);
        // Registered once in the constructor and never replaced, so setListener changes only the
        // caller's listener, not the SDK registration.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                if (listener != null) {listener.onAdLoaded(maxAd);}
            }

            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError) {
                if (listener != null) {listener.onAdLoadFailed(s, maxError);}
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                if (listener != null) {listener.onAdDisplayed(maxAd);}
                // Runs after the caller's listener, so an exception thrown by that listener would
                // skip this report.
                MaxAdReporter.trackMaxAd(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                if (listener != null) {listener.onAdHidden(maxAd);}
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                if (listener != null) {listener.onAdClicked(maxAd);}
                MaxAdReporter.trackMaxAd(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
                if (listener != null) {listener.onAdDisplayFailed(maxAd, maxError);}
            }
        });
        // Revenue events use their own SDK listener. They are forwarded to the caller's revenue
        // listener first, then reported.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd maxAd) {
                if (revenueListener != null) {revenueListener.onAdRevenuePaid(maxAd);}
                MaxAdReporter.trackMaxAd(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd() {
        interstitialAd.showAd();
    }

    /**
     * Passes the placement string unchanged to the SDK's showAd overload.
     */
    public void showAd(String placement) {
        interstitialAd.showAd(placement);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

}
