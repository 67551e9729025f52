/*
 * Adapts the shared RewardedVideoManager singleton to the FrequencyCapper base. The constructor
 * registers a manager listener that passes manager events on to whatever getListener() returns,
 * handing over this ad. isReady asks the manager, and requestLoad stores its argument with
 * setExtra and then asks the manager to show a rewarded video for it.
 */
package ads3;

import android.content.Context;

import ads.AdEventListener;
import ads.RewardedVideoManager;
import ads.base.FrequencyCapper;

public class RewardedVideoAd extends FrequencyCapper {
    public RewardedVideoAd(Context context, String adUnitId) {
        super(context, adUnitId);
        // Each relaying method reads getListener() again when its event fires, so a listener
        // attached after construction still gets later events. A null listener makes the event
        // drop silently.
        RewardedVideoManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adId) {
            }

            @Override
            public void onAdShown(String adId) {
                // The impression is recorded before the null check, so it is counted even when no
                // listener is attached.
                recordImpression();
                if (getListener() != null) {
                    getListener().onLoaded(RewardedVideoAd.this);
                }
            }

            @Override
            public void onAdFailed(String adId) {
                if (getListener() != null) {
                    getListener().onShown(RewardedVideoAd.this);
                }
            }

            @Override
            public void onAdClicked(String adId) {
                if (getListener() != null) {
                    getListener().onClicked(RewardedVideoAd.this);
                }
            }

            @Override
            public void onAdOpened(String adId) {
            }

            @Override
            public void onAdClosed(String adId) {
                if (getListener() != null) {
                    getListener().onClosed(RewardedVideoAd.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return RewardedVideoManager.getInstance().hasRewardedVideo("");
    }

    @Override
    public void requestLoad(String content) {
        // The content is stored before the show request, so it is already set on this object by
        // the time the manager is asked to show.
        setExtra(content);
        RewardedVideoManager.getInstance().showRewardedVideo(content);
    }
}
