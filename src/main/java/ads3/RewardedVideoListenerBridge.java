/*
 * Relays FrequencyListener callbacks to the listener of one fixed owner. The ad argument is
 * replaced by the owner, so receivers always see the owner as the source. The owner's listener is
 * looked up again on each callback.
 */
package ads3;

import ads.base.FrequencyCapper;
import ads.base.FrequencyListener;

// Forwards callbacks to the owner's listener, passing the owner itself.
class RewardedVideoListenerBridge implements FrequencyListener {
    final RewardedVideoAdListenerOwner owner;

    RewardedVideoListenerBridge(RewardedVideoAdListenerOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(FrequencyCapper ad) {
        // Each loaded callback counts an impression on the owner, even when no listener is set.
        owner.recordImpression();
        if (owner.getListener() != null) {
            owner.getListener().onLoaded(owner);
        }
    }

    @Override
    public void onShown(FrequencyCapper ad) {
        if (owner.getListener() != null) {
            owner.getListener().onShown(owner);
        }
    }

    @Override
    public void onClicked(FrequencyCapper ad) {
        if (owner.getListener() != null) {
            owner.getListener().onClicked(owner);
        }
    }

    @Override
    public void onClosed(FrequencyCapper ad) {
        if (owner.getListener() != null) {
            owner.getListener().onClosed(owner);
        }
    }
}
