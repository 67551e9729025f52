/*
 * Wraps one MaxAdView banner, giving callers a replaceable ad listener and revenue listener while
 * the wrapper's own listeners stay fixed on the view. The constructor builds the view and
 * registers those listeners. Each callback is forwarded to whichever caller listener is set at
 * that moment, and display, click and revenue events are also passed to MaxAdReporter.trackMaxAd.
 * Callers place the view with addToLayout, call loadAd, and detach it with recycle. Each
 * successful load checks whether the view still has a parent and stops or restarts auto-refresh to
 * match.
 */
package ads2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import codec.StringDecoder;

public class BannerAdWrapper {

    private MaxAdView bannerView = null;

    /**
     * Mirrors the last start or stop made through this wrapper. Starting at true means the first
     * load while attached makes no extra startAutoRefresh call.
     */
    private boolean autoRefreshEnabled = true;

    /**
     * Read when each callback fires, so it can be set before or after loadAd. While it is null,
     * events are dropped except for the reporting calls.
     */
    private MaxAdViewAdListener listener;

    private MaxAdRevenueListener revenueListener;

    public BannerAdWrapper(String unitId, Activity activity) {
        bannerView = new MaxAdView(unitId, activity);
        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd maxAd) {
                if (listener != null) {listener.onAdExpanded(maxAd);}
            }

            @Override
            public void onAdCollapsed(final MaxAd maxAd) {
                if (listener != null) {listener.onAdCollapsed(maxAd);}
            }

            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                // Only keep refreshing while the banner is attached to a parent
                if (!isVisible()) {
                    stopAutoRefresh();
                } else {
                    // Refresh restarts only when this wrapper stopped it earlier. For example,
                    // after recycle, addToLayout and loadAd the flag is false, so this load calls
                    // startAutoRefresh and sets the flag back to true.
                    if (!autoRefreshEnabled) {
                        startAutoRefresh();
                    }
                }
                if (listener != null) {listener.onAdLoaded(maxAd);}
            }

            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError) {
                if (listener != null) {listener.onAdLoadFailed(s, maxError);}
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                if (listener != null) {listener.onAdDisplayed(maxAd);}
                // The report is made after the caller's listener runs, and whether or not a
                // listener is set.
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
        // Revenue arrives through a separate SDK listener. It is forwarded to the caller's revenue
        // listener, then reported the same way as displays and clicks.
        bannerView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd maxAd) {
                if (revenueListener != null) {revenueListener.onAdRevenuePaid(maxAd);}
                MaxAdReporter.trackMaxAd(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), maxAd);
            }
        });
    }
    
    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Call recycle before moving the banner, because Android rejects adding a view that already
     * has a parent.
     */
    public void addToLayout(FrameLayout layout, int width, int height) {
        layout.addView(bannerView, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Any parent counts as visible, whatever the on-screen state, and an exception counts as not
     * visible.
     */
    private boolean isVisible() {
        try {
            if (bannerView != null) {
                if (bannerView.getParent() != null) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void loadAd() {
        if (bannerView != null) {
            bannerView.loadAd();
        }
    }

    public void stopAutoRefresh() {
        if (bannerView != null) {
            bannerView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (bannerView != null) {
            bannerView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public ViewParent getParent() {
        return bannerView.getParent();
    }

    public View getView() {
        return bannerView;
    }

    /**
     * Stops refresh first so a detached view is left with refresh off. It then removes the view
     * from its parent, casting the parent to ViewGroup and ignoring any failure. The view is kept,
     * so addToLayout and loadAd can reuse this wrapper.
     */
    public void recycle() {
        stopAutoRefresh();
        if (bannerView != null) {
            try {
                if (bannerView.getParent() != null) {
                    ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                }
            } catch (Exception e) {
            }
        }
    }

    public void noOp() {

    }

}
