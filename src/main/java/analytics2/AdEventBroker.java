/*
 * Routes every analytics and ad callback from one shared instance to a replaceable delegate
 * listener, and also acts as the referrer listener. Setter and queue calls that the delegate
 * refuses by returning false leave their argument in a PendingEvents record. Plain notifications
 * are forwarded and then forgotten. Once ActivityTracker reports initialization, replayPending
 * refreshes the SdkFacade config and sends the opt-out flag and user id taken from it. It then
 * feeds each stored value back through the same methods, so a value the delegate still refuses is
 * kept again.
 */
package analytics2;

import android.text.TextUtils;
import android.util.Log;

import analytics.Analytics;
import app.hub.SdkFacade;
import app.referrer.ReferrerListener;
import codec.StringDecoder;
import com.appsflyer.ProductPrice;
import com.appsflyer.SubscriptionExpiry;
import com.appsflyer.ConsumableOrder;

import java.util.List;

public class AdEventBroker implements AdEventListener, ReferrerListener {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static AdEventBroker instance = new AdEventBroker();
    /**
     * Log tag for the verbose messages that replayPending writes.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Shared by all callers. Replay does not clear it, so a stored value is sent again on every
     * later replayPending call.
     */
    private final PendingEvents pending = new PendingEvents();
    /**
     * Receives each forwarded call; it starts as a LogcatLogger until setDelegate replaces it.
     */
    private AdEventListener delegate = new LogcatLogger();

    private AdEventBroker() {
    }

    public static AdEventBroker getInstance() {
        return instance;
    }

    /**
     * Takes effect from the next forwarded call; passing null makes every later call throw
     * NullPointerException.
     */
    public void setDelegate(AdEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInitialized() {
        delegate.onInitialized();
    }


    @Override
    public void logMessage(String message) {
        delegate.logMessage(message);
    }


    @Override
    public boolean setOptOut(boolean flag) {
        // The flag is recorded before delegating, whatever the delegate returns.
        pending.optOut = flag;
        return delegate.setOptOut(flag);
    }

    @Override
    public boolean setUserId(String s) {
        // The id is recorded before delegating, whatever the delegate returns.
        pending.userId = s;
        return delegate.setUserId(s);
    }

    @Override
    public void onSessionStart(String s) {
        delegate.onSessionStart(s);
    }

    @Override
    public void onRewardedVideoAdClosed(String s) {
        delegate.onRewardedVideoAdClosed(s);
    }

    @Override
    public void onSessionStop(String s) {
        delegate.onSessionStop(s);
    }

    @Override
    public void onEventTracked(String s) {
        delegate.onEventTracked(s);
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        delegate.onInterstitialAdClicked(s);
    }

    @Override
    public void onAdEvent(String adUnit) {
        delegate.onAdEvent(adUnit);
    }

    @Override
    public void onAdFailed(String adUnit) {
        delegate.onAdFailed(adUnit);
    }

    @Override
    public void onAdShown(String adUnit) {
        delegate.onAdShown(adUnit);
    }

    @Override
    public void onConversionData(String conversionData) {
        delegate.onConversionData(conversionData);
    }

    @Override
    public void onAttributionFailure(String error) {
        delegate.onAttributionFailure(error);
    }

    @Override
    public boolean queueProductPrices(List<ProductPrice> events) {
        // A false result means the delegate did not take the list, so the reference itself (not a
        // copy) is kept for replay. A later refusal overwrites it, so only the newest list waits.
        if (!delegate.queueProductPrices(events)) {
            pending.productPrices = events;
            return false;
        }
        return true;
    }

    @Override
    public boolean queueNewOrders(List<ConsumableOrder> ops) {
        if (!delegate.queueNewOrders(ops)) {
            pending.newOrders = ops;
            return false;
        }
        return true;
    }

    @Override
    public boolean queueSubscriptionPrices(List<ProductPrice> events) {
        if (!delegate.queueSubscriptionPrices(events)) {
            pending.subscriptionPrices = events;
            return false;
        }
        return true;
    }

    @Override
    public boolean queueSubscriptions(List<SubscriptionExpiry> metrics) {
        if (!delegate.queueSubscriptions(metrics)) {
            pending.subscriptions = metrics;
            return false;
        }
        return true;
    }

    @Override
    public boolean setPackageName(String s) {
        if (!delegate.setPackageName(s)) {
            pending.packageName = s;
            return false;
        }
        return true;
    }

    @Override
    public boolean onTokenRefreshed(String s) {
        // Unlike the other boolean methods, a refused token is not stored, so replayPending cannot
        // resend it.
        if (!delegate.onTokenRefreshed(s)) {

            return false;
        }
        return true;
    }

    @Override
    public boolean setDeviceId(String s) {
        if (!delegate.setDeviceId(s)) {
            pending.deviceId = s;
            return false;
        }
        return true;
    }

    @Override
    public boolean setReferrer(String s) {
        if (!delegate.setReferrer(s)) {
            pending.referrer = s;
            return false;
        }
        return true;
    }

    @Override
    public void onReferrerReceived(String referrer) {
        // Routed through setReferrer so that a referrer the delegate refuses is kept for replay.
        setReferrer(referrer);
    }

    /**
     * Until ActivityTracker is initialized, this only logs through the delegate. Example:
     * setDeviceId("x") refused earlier leaves deviceId "x"; here setDeviceId("x") runs again, and
     * a second refusal stores the same value again.
     */
    public void replayPending() {
        if (ActivityTracker.getInstance().initialized) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            SdkFacade.getInstance().refreshConfig();
            getInstance().onInitialized();

            // The SdkFacade ready state picks the tracked event value and becomes the opt-out flag
            // sent to the delegate.
            boolean paid = SdkFacade.getInstance().isReady();
            Analytics.trackKeyValueEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(paid ? new byte[]{} : new byte[]{}, paid ? "" : ""), true);
            setOptOut(paid);
            // A null or empty config string leaves the user id as it was.
            if (!TextUtils.isEmpty(SdkFacade.getInstance().getConfigString())) {
                setUserId(SdkFacade.getInstance().getConfigString());
            }
            // Each stored item is resent through its public method in this fixed order; null means
            // nothing is waiting.
            if (pending.productPrices != null) {
                queueProductPrices(pending.productPrices);
            }
            if (pending.newOrders != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                queueNewOrders(pending.newOrders);
            }
            if (pending.subscriptionPrices != null) {
                queueSubscriptionPrices(pending.subscriptionPrices);
            }
            if (pending.subscriptions != null) {
                queueSubscriptions(pending.subscriptions);
            }
            if (pending.packageName != null) {
                setPackageName(pending.packageName);
            }
            if (pending.deviceId != null) {
                setDeviceId(pending.deviceId);
            }
            if (pending.referrer != null) {
                setReferrer(pending.referrer);
            }
        } else {
            getInstance().logMessage(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Package-visible slots that hold the latest refused value of each kind; optOut and userId are
     * written on every call instead.
     */
    public static class PendingEvents {
        boolean optOut;
        String userId;
        List<ProductPrice> productPrices = null;
        List<ConsumableOrder> newOrders = null;
        List<SubscriptionExpiry> subscriptions = null;
        List<ProductPrice> subscriptionPrices = null;
        String packageName = null;
        String deviceId = null;
        String referrer = null;
    }
}
