/*
 * Puts a RewardedVideoAd behind a FrequencyCapper. Readiness checks and load requests go straight
 * to the wrapped ad. The ad's listener is a bridge that holds this owner, so the ad's events come
 * back through it.
 */
package ads3;

import android.content.Context;

import ads.base.FrequencyCapper;

/** A capped rewarded item that wraps a {@link RewardedVideoAd} and re-reports its events as its own. */
public class RewardedVideoAdListenerOwner extends FrequencyCapper {

    private final RewardedVideoAd item;

    public RewardedVideoAdListenerOwner(Context context, String adUnitId) {
        super(context, adUnitId);
        item = new RewardedVideoAd(context, adUnitId);
        // The listener is set right after the ad is built, so events from the very first load
        // already reach the bridge.
        item.setListener(new RewardedVideoListenerBridge(this));
    }

    @Override
    protected void recordImpression() {
        super.recordImpression();
    }

    @Override
    public boolean isReady() {
        return item.isReady();
    }

    @Override
    public void requestLoad(String posId) {
        item.requestLoad(posId);
    }
}
