/*
 * Callbacks for load, show, click and close events, each passing a FrequencyCapper.
 */
package ads.base;

public interface FrequencyListener {
    void onLoaded(FrequencyCapper capper);
    void onShown(FrequencyCapper capper);
    void onClicked(FrequencyCapper capper);
    void onClosed(FrequencyCapper capper);
}
