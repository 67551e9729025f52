/*
 * Keeps one shared interstitial ad loader for the app, built from the id given to setAdUnitId when
 * load runs; hasInterstitialAd and showInterstitialAd see no ad until load has created that
 * loader. Ad SDK callbacks are forwarded to an optional AdEventListener, tagged with the static
 * currentPlacement that showInterstitialAd sets just before showing. A failed load or display
 * posts a reload to the SDK handler with a growing delay, and a successful load, display or close
 * resets that delay. Closing an ad starts loading the next one and records the close time.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads2.InterstitialAdWrapper;
import com.appsflyer.SdkContext;
import codec.StringDecoder;

import java.util.Date;

public class InterstitialAdManager {

    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    /**
     * Static, so every reader shares it; each show overwrites it, and callbacks report the
     * placement shown last, or the empty string before any show.
     */
    public static String currentPlacement = "";
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{},
                "");
    }

    /**
     * Null until load gets past its id checks; each such call of load replaces it with a new
     * wrapper and listener.
     */
    private InterstitialAdWrapper adLoader;
    /**
     * Epoch milliseconds of the last display or close, 0 until either happens.
     */
    private long lastDisplayTime = 0;
    private AdEventListener listener = null;
    private String adUnitId = "";

    /**
     * Exponent of the retry delay; load success, display and close set it back to 0.
     */
    private int retryCount = 0;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public InterstitialAdManager load(Activity context) {

        // Without a usable id no loader is built, so a loader from an earlier call, if any, stays
        // in use.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        adLoader = new InterstitialAdWrapper(adUnitId, context);
        adLoader.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(final MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                        + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdOpened(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if (listener != null) {
                    listener.onAdShown(currentPlacement);
                }
                updateLastDisplayTime();
                resetRetryCount();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                resetRetryCount();
                // Loads the next interstitial as soon as one closes, so hasInterstitialAd can
                // become true again without another load call.
                if (adLoader != null) {
                    adLoader.loadAd();
                }
                if (listener != null) {
                    listener.onAdClosed(currentPlacement);
                }
                updateLastDisplayTime();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                        + error.getAdLoadFailureInfo());
                scheduleRetry();
            }
        });

        // Starts the first load; later loads come from onAdHidden and from the retry runnable.
        adLoader.loadAd();
        return this;
    }

    public boolean hasInterstitialAd(final String slot) {

        // True only when a loader exists and reports ready; the slot argument plays no part.
        if (adLoader == null) {
            return false;
        } else {
            if (adLoader.isReady()) {
                return true;
            }
        }
        return false;
    }

    public void showInterstitialAd(final String adPlacement) {
        if (hasInterstitialAd(adPlacement)) {
            // Set before showAd so that callbacks fired during this display carry this placement.
            InterstitialAdManager.currentPlacement = adPlacement;

            adLoader.showAd(adPlacement);
        }
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void updateLastDisplayTime() {
        lastDisplayTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAdManager setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // Exponential backoff: 2^retryCount milliseconds, exponent capped at 9
    private void scheduleRetry() {
        // Worked numbers: failures with retryCount 0, 1, 2 wait 1, 2 and 4 ms; once retryCount
        // passes 9 it is clamped, so every later failure waits 2^9 = 512 ms until a success resets
        // it.
        if (retryCount > 9) {
            retryCount = 9;
        }
        double delay = Math.pow(2, retryCount);
        SdkContext.getHandler().postDelayed(retryLoadRunnable, (int) delay);
        retryCount++;
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Reads adLoader when it runs, so if load replaced the wrapper after the retry was posted, the
     * new wrapper is the one reloaded.
     */
    private final Runnable retryLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (adLoader != null) {
                adLoader.loadAd();
            }
        }
    };

}
