/*
 * Forwards logger callbacks into the game's JavaScript runtime: each override passes a fixed
 * method-name string and a payload to log, which builds a script from them and schedules it on the
 * Cocos2d-x GL thread. Lists of prices, orders and subscriptions are serialized to JSON first.
 * Calls made before ActivityTracker reports ready, or while the tracked activity is not a
 * Cocos2dxActivity, are dropped and report false.
 */
package game.bridge;

import android.util.Log;

import com.appsflyer.ProductPrice;
import com.appsflyer.GsonHolder;
import com.appsflyer.SubscriptionExpiry;
import com.appsflyer.ConsumableOrder;

import analytics2.AbstractLogger;
import analytics2.ActivityTracker;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Cocos2dxJsBridge extends AbstractLogger {
    private final String tag = codec.StringDecoder.c(new byte[]{}, "");
    /**
     * Returns true once the script is queued, not once it has run; the payload goes through
     * escapeScript before it is joined between the fixed script fragments.
     */
    @Override
    protected boolean log(String method, String json) {
        // Until the tracker is ready nothing is sent; the call logs an error and returns false.
        if(!ActivityTracker.getInstance().ready){
            Log.e(codec.StringDecoder.c(new byte[]{}, "") , codec.StringDecoder.c(new byte[]{}, ""));
            return false;
        }
        final String script = codec.StringDecoder.c(new byte[]{}, "")
                + method
                + codec.StringDecoder.c(new byte[]{}, "")
                + escapeScript(json)
                + codec.StringDecoder.c(new byte[]{}, "");
        // The script is posted to the activity's GL thread, where the JavaScript engine runs,
        // rather than evaluated on the calling thread.
        if(ActivityTracker.getInstance().activity instanceof Cocos2dxActivity){
            ((Cocos2dxActivity)ActivityTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onInitialized() {
        log(codec.StringDecoder.c(new byte[]{}, ""), codec.StringDecoder.c(new byte[]{}, ""));
    }

    @Override
    public void logMessage(String message) {
        // Concatenating with an empty string turns a null message into the text null instead of
        // passing null on.
        log(codec.StringDecoder.c(new byte[]{}, ""),"" + message);
    }

    @Override
    public boolean setOptOut(boolean opt) {
        // The flag is sent as the text true or false.
        return log(codec.StringDecoder.c(new byte[]{}, ""), Boolean.toString(opt));
    }

    @Override
    public boolean setUserId(String id){
        // Setter results report only whether the value was queued for the script side, not whether
        // it was applied there.
        return log(codec.StringDecoder.c(new byte[]{}, ""), id);
    }

    @Override
    public void onSessionStart(String campaign) {
        // Session, event and ad callbacks return nothing, so a dropped call is silent to their
        // callers.
        log(codec.StringDecoder.c(new byte[]{}, ""), campaign);
    }

    @Override
    public void onSessionStop(String campaign){
        log(codec.StringDecoder.c(new byte[]{}, ""), campaign);
    }

    @Override
    public void onEventTracked(String eventInfo){
        log(codec.StringDecoder.c(new byte[]{}, ""), eventInfo);
    }

    @Override
    public void onRewardedVideoAdClosed(String status) {
        log(codec.StringDecoder.c(new byte[]{}, ""), status);
    }
    @Override
    public void onAdEvent(String adInfo) {
        log(codec.StringDecoder.c(new byte[]{}, ""), adInfo);
    }

    @Override
    public void onInterstitialAdClicked(String adInfo) {
        log(codec.StringDecoder.c(new byte[]{}, ""), adInfo);
    }

    @Override
    public void onAdFailed(String adInfo) {
        log(codec.StringDecoder.c(new byte[]{}, ""), adInfo);
    }

    @Override
    public void onAdShown(String adInfo) {
        log(codec.StringDecoder.c(new byte[]{}, ""), "");
    }

    @Override
    public void onConversionData(String data) {
        log(codec.StringDecoder.c(new byte[]{}, ""), "");
    }

    @Override
    public void onAttributionFailure(String failInfo) {
        log(codec.StringDecoder.c(new byte[]{}, ""), "");
    }

    @Override
    public boolean queueProductPrices(List<ProductPrice> events) {
        // Each queue method serializes its list with GsonHolder.gson().toJson and returns whether
        // the script was queued.
        return log(codec.StringDecoder.c(new byte[]{}, ""), GsonHolder.gson().toJson(events));
    }

    @Override
    public boolean queueNewOrders(List<ConsumableOrder> events) {
        return log(codec.StringDecoder.c(new byte[]{}, ""), GsonHolder.gson().toJson(events));
    }

    @Override
    public boolean queueSubscriptionPrices(List<ProductPrice> events) {
        return log(codec.StringDecoder.c(new byte[]{}, ""), GsonHolder.gson().toJson(events));
    }

    @Override
    public boolean queueSubscriptions(List<SubscriptionExpiry> events) {
        return log(codec.StringDecoder.c(new byte[]{}, ""), GsonHolder.gson().toJson(events));
    }

    @Override
    public boolean setPackageName(String packageName) {
        return log(codec.StringDecoder.c(new byte[]{}, ""), packageName);
    }

    @Override
    public boolean setDeviceId(String deviceId) {
        return log(codec.StringDecoder.c(new byte[]{}, ""), deviceId);
    }

    @Override
    public boolean setReferrer(String referrer) {
        return log(codec.StringDecoder.c(new byte[]{}, ""), referrer);
    }
}
