/*
 * Funnels every AdEventListener callback into a single abstract log(tag, msg) call, so a subclass
 * only decides where the text goes. Each callback builds its message in one of four ways. Some
 * pass their string argument through unchanged, and some concatenate it onto an empty string. The
 * list-based queue callbacks serialize their list to JSON with the shared Gson instance.
 * onAdShown, onConversionData and onAttributionFailure drop their argument and send an empty
 * message. Every boolean-returning callback returns whatever log returns, and the void ones
 * discard it.
 */
package analytics2;

import com.appsflyer.ProductPrice;
import com.appsflyer.GsonHolder;
import com.appsflyer.SubscriptionExpiry;
import com.appsflyer.ConsumableOrder;

import java.util.List;

import codec.StringDecoder;

public abstract class AbstractLogger implements AdEventListener {


    @Override
    public void onInitialized() {
        log(StringDecoder.decode( new byte[] {}, ""), StringDecoder.decode( new byte[] {}, ""));
    }

    /**
     * The result of this method becomes the return value of every boolean callback below, so an
     * implementation's true or false is what callers of setUserId, queueNewOrders and the others
     * see.
     */
    protected abstract boolean log(String tag, String msg);

    /** A value as the body of a script's string literal: backslashes, quotes and line ends escaped. */
    protected static String escapeScript(String value) {
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; for example a'b becomes a\'b, and a null value becomes the text null
        // through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    @Override
    public void logMessage(String message) {
        // Concatenating onto an empty string turns a null message into the text null instead of
        // passing null to log.
        log(StringDecoder.decode( new byte[] {}, ""),"" + message);
    }

    @Override
    public boolean setOptOut(boolean optOut) {
        // The boolean is rendered as the text true or false.
        return log(StringDecoder.decode( new byte[] {}, ""),"" + optOut);
    }

    @Override
    public boolean setUserId(String userId) {
        // Unlike logMessage, the value is passed as is, so log can receive a null message here.
        return log(StringDecoder.decode( new byte[] {}, ""), userId);
    }

    @Override
    public void onSessionStart(String sessionId) {
        log(StringDecoder.decode( new byte[] {}, ""), sessionId);
    }

    @Override
    public void onSessionStop(String sessionId) {
        log(StringDecoder.decode( new byte[] {}, ""), sessionId);
    }

    @Override
    public void onEventTracked(String eventName) {
        log(StringDecoder.decode( new byte[] {}, ""), eventName);
    }

    @Override
    public void onRewardedVideoAdClosed(String states) {
        log(StringDecoder.decode( new byte[] {}, ""), states);
    }

    @Override
    public void onAdEvent(String states) {
        log(StringDecoder.decode( new byte[] {}, ""), states);
    }


    @Override
    public void onInterstitialAdClicked(String states) {
        log(StringDecoder.decode( new byte[] {}, ""), states);
    }

    @Override
    public void onAdFailed(String states) {
        log(StringDecoder.decode( new byte[] {}, ""), states);
    }


    @Override
    public void onAdShown(String event) {
        // The event argument is ignored and the message is always empty.
        log(StringDecoder.decode( new byte[] {}, ""), "");
    }

    @Override
    public void onConversionData(String convData) {
        log(StringDecoder.decode( new byte[] {}, ""), "");
    }

    @Override
    public void onAttributionFailure(String error) {
        log(StringDecoder.decode( new byte[] {}, ""), "");
    }

    @Override
    public boolean queueProductPrices(List<ProductPrice> queue) {
        // Gson renders an empty list as [] and a null list as null, so log always gets a non-null
        // string here.
        return log(StringDecoder.decode( new byte[] {}, ""), GsonHolder.gson().toJson(queue));
    }

    @Override
    public boolean queueNewOrders(List<ConsumableOrder> callbacks) {
        return log(StringDecoder.decode( new byte[] {}, ""), GsonHolder.gson().toJson(callbacks));
    }

    @Override
    public boolean queueSubscriptionPrices(List<ProductPrice> queue) {
        return log(StringDecoder.decode( new byte[] {}, ""), GsonHolder.gson().toJson(queue));
    }

    @Override
    public boolean queueSubscriptions(List<SubscriptionExpiry> queue) {

        return log(StringDecoder.decode( new byte[] {}, ""), GsonHolder.gson().toJson(queue));
    }

    @Override
    public boolean setPackageName(String packageName) {
        return log(StringDecoder.decode( new byte[] {}, ""), packageName);
    }

    @Override
    public boolean setDeviceId(String deviceId) {
        return log(StringDecoder.decode( new byte[] {}, ""), deviceId);
    }

    @Override
    public boolean setReferrer(String referrer) {
        return log(StringDecoder.decode( new byte[] {}, ""), referrer);
    }

    @Override
    public boolean onTokenRefreshed(String pushToken) {
        return log(StringDecoder.decode( new byte[] {}, ""), pushToken);
    }

}
