/*
 * Writes every AdEventListener callback to Android logcat at error level under one static tag.
 * Every boolean callback returns true without checking anything. Most callbacks that carry ids,
 * events or states append that value to a fixed message. The rest log only the fixed message and
 * never read their argument: onConversionData, onAdShown, onAttributionFailure, the queue
 * callbacks, setPackageName, onTokenRefreshed, setDeviceId and setReferrer.
 */
package analytics2;

import android.util.Log;

import com.appsflyer.ProductPrice;
import com.appsflyer.SubscriptionExpiry;
import com.appsflyer.ConsumableOrder;

import java.util.List;

import codec.StringDecoder;

public class LogcatLogger implements AdEventListener {

    /**
     * Decoded once when the class loads and shared by all instances; it is not final, so any code
     * in this class could replace it.
     */
    private static String TAG = StringDecoder.decode( new byte[] {}, "");

    @Override
    public void onInitialized() {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
    }


    @Override
    public void logMessage(String message) {
        // String concatenation prints a null message as the text null rather than failing.
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + message);
    }

    @Override
    public boolean setOptOut(boolean optOut) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + optOut);
        // Always true, whatever the value.
        return true;
    }

    @Override
    public boolean setUserId(String userId) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + userId);
        return true;
    }

    @Override
    public void onSessionStart(String sessionId) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + sessionId);
    }

    @Override
    public void onRewardedVideoAdClosed(String evt) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + evt);
    }

    @Override
    public void onSessionStop(String sessionId) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + sessionId);
    }

    @Override
    public void onEventTracked(String eventName) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + eventName);
    }

    @Override
    public void onInterstitialAdClicked(String states) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + states);
    }

    @Override
    public void onAdEvent(String states) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + states);
    }

    @Override
    public void onAdFailed(String states) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, "") + states);
    }

    @Override
    public void onConversionData(String conversionData) {
        // The conversion data is not logged, so nothing about its content reaches logcat.
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));

    }

    @Override
    public void onAdShown(String event) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
    }

    @Override
    public void onAttributionFailure(String error) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
    }

    @Override
    public boolean queueProductPrices(List<ProductPrice> queue) {
        // The list is never touched, so a null or empty queue logs the same line and still returns
        // true.
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean queueNewOrders(List<ConsumableOrder> list) {
        // Same as the other queue callbacks: the orders are not serialized or counted.
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean queueSubscriptionPrices(List<ProductPrice> queue) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean queueSubscriptions(List<SubscriptionExpiry> queue) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean setPackageName(String packageName) {
        // The package name argument is not included in the output.
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean onTokenRefreshed(String pushToken) {
        // The token is left out of the log line and only the fixed message is written.
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean setDeviceId(String deviceId) {
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean setReferrer(String referrer) {
        // The referrer is never read, so the call cannot fail on a null value.
        Log.e(TAG, StringDecoder.decode( new byte[] {}, ""));
        return true;
    }


}
