/*
 * Contract that AdEventBroker both implements and forwards to. The void methods are one-way
 * notifications. The boolean setters and queue methods report whether the value was taken, and
 * AdEventBroker treats false as a reason to keep the value for replay.
 */
package analytics2;

import com.appsflyer.ProductPrice;
import com.appsflyer.SubscriptionExpiry;
import com.appsflyer.ConsumableOrder;

import java.util.List;

public interface AdEventListener {
    void onAdEvent(String str);

    void logMessage(String str);

    void onAdFailed(String str);

    void onAdShown(String str);

    void onAttributionFailure(String str);

    void onConversionData(String str);

    void onEventTracked(String str);

    void onInitialized();

    void onInterstitialAdClicked(String str);

    void onRewardedVideoAdClosed(String str);

    void onSessionStart(String str);

    void onSessionStop(String str);

    /**
     * The result is passed back to the caller, but AdEventBroker keeps no copy of a refused token.
     */
    boolean onTokenRefreshed(String str);

    boolean setDeviceId(String str);

    boolean setOptOut(boolean optOut);

    boolean setPackageName(String str);

    boolean setReferrer(String str);

    boolean setUserId(String str);

    boolean queueNewOrders(List<ConsumableOrder> rows);

    boolean queueSubscriptionPrices(List<ProductPrice> events);

    boolean queueSubscriptions(List<SubscriptionExpiry> events);

    boolean queueProductPrices(List<ProductPrice> events);
}
