/*
 * Callback contract with one method per ad lifecycle event, each receiving the placement
 * identifier the event concerns.
 */
package ads;

/** Unified callback for ad display events. */
public interface AdEventListener {
    void onAdLoaded(String placementId);
    void onAdFailed(String placementId);
    void onAdShown(String placementId);
    void onAdOpened(String placementId);
    void onAdClosed(String placementId);
    void onAdClicked(String placementId);
}
