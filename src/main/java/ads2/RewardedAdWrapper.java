/*
 * Wraps a MaxRewardedAd and keeps one wrapper per unit id, handed out through getInstance. The
 * private constructor fetches the SDK's rewarded ad and registers fixed listeners. These forward
 * every event, including video start, completion and reward, to the caller's current listener, and
 * also report display, click and revenue events to MaxAdReporter.trackMaxAd. Because wrappers are
 * shared per unit id, a listener set by one caller replaces the listener of any other caller using
 * that id.
 */
package ads2;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper {

    private MaxRewardedAd rewardedAd;

    private MaxRewardedAdListener listener;

    private MaxAdRevenueListener revenueListener;

    /**
     * Returns the cached wrapper when one exists for unitId, and otherwise builds and stores one.
     * For example, getInstance("a", act1) builds a wrapper, and a later getInstance("a", act2)
     * returns that same wrapper, still built with act1. getInstance("b", act2) builds a second
     * wrapper.
     */
    public static RewardedAdWrapper getInstance(String unitId, Activity activity) {
        RewardedAdWrapper result = adInstances.get(unitId);
        if (result != null) {
            return result;
        } else {
            result = new RewardedAdWrapper(unitId, activity);
            adInstances.put(unitId, result);
            return result;
        }
    }

    /**
     * Entries are only ever added, so each wrapper and the Activity it was built with stay
     * referenced for as long as this class is loaded.
     */
    private static final Map<String, RewardedAdWrapper> adInstances = new HashMap<>();

    private RewardedAdWrapper(String unitId, Activity activity) {
        // The SDK object comes from MaxRewardedAd.getInstance rather than a constructor. The
        // listeners set below are installed on that object.
        rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(final MaxAd maxAd) {
                if (listener != null) {listener.onRewardedVideoStarted(maxAd);}
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd maxAd) {
                if (listener != null) {listener.onRewardedVideoCompleted(maxAd);}
            }

            @Override
            public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                // The reward details are passed on unchanged. Nothing is recorded here when no
                // listener is set.
                if (listener != null) {listener.onUserRewarded(maxAd, maxReward);}
            }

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
                // Reporting follows the caller's listener and runs even when no listener is set.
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
        // Revenue uses a separate SDK listener. It is forwarded to the caller's revenue listener,
        // then reported.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd maxAd) {
                if (revenueListener != null) {revenueListener.onAdRevenuePaid(maxAd);}
                MaxAdReporter.trackMaxAd(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    /**
     * Loading goes straight to the SDK object. Results arrive through onAdLoaded or onAdLoadFailed
     * above.
     */
    public void loadAd() {
        rewardedAd.loadAd();
    }

}
