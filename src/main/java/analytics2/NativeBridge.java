/*
 * Exposes static entry points that the LayaAir game's JavaScript side calls for ads, analytics,
 * billing, remote config, locale, server time and vibration. Each call either answers at once from
 * a singleton (AdManager, SdkFacade, DeviceChecks, Analytics) or posts a Runnable to the
 * SdkContext handler, so the work runs on that handler's thread after the call returns. The post*
 * variants compute the same value as their plain counterparts and deliver it through
 * ExportJavaFunction.CallBackToJS instead of returning it. init marks ActivityTracker ready, then
 * starts TaskScheduler and replays the ad events that AdEventBroker has queued.
 */
package analytics2;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.GsonHolder;
import com.appsflyer.g_2;
import com.appsflyer.SdkContext;
import com.appsflyer.q_2;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdManager;
import analytics.Analytics;
import app.hub.SdkFacade;
import app.util2.AppHelper;
import app.util2.VibrationUtils;
import app.util2.PackageInfoUtils;
import app.util2.DeviceChecks;
import app.util2.TaskScheduler;
import codec.StringDecoder;
import com.google.gson.reflect.TypeToken;

public class NativeBridge {
    /**
     * Log tag shared by every log call in the class, decoded once when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * The str argument is not read. The ready flag is set at once on the caller's thread, before
     * the delayed work is scheduled.
     */
    public static void init(String str) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.ready = true;

        // Runs 10 ms later on the handler's thread. TaskScheduler is started before replayPending
        // within the same Runnable, so the scheduler is already running when the queued ad events
        // are delivered again.
        SdkContext.getHandler().postDelayed(new Runnable() {
            public void run() {
                TaskScheduler.getInstance().start();

                AdEventBroker.getInstance().replayPending();
            }
        }, 10);
    }

    /**
     * Forwards straight to Analytics on the caller's thread, with no handler post.
     */
    public static void onLoginSuccess(String userId, String bySource) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Analytics.onLoginSuccess(userId, bySource);
    }


    /**
     * Answered synchronously on the calling thread, whereas the show calls below are posted and
     * return before the ad appears.
     */
    public static boolean hasRewardedVideoAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasRewardedVideo(placementId);
    }

    // Reports rewarded video availability to the JS callback
    public static void postRewardedVideoReady(Object callback, String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Same check as hasRewardedVideoAd, but the boolean goes to the JS callback object under a
        // decoded method name rather than being returned.
        boolean hasVideo = AdManager.getInstance().hasRewardedVideo(placementId);

        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), hasVideo);
    }

    /**
     * placementId is captured as final so the posted Runnable can pass it to AdManager on the
     * handler thread.
     */
    public static void showRewardedVideoAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().showRewardedVideo(placementId);
            }
        });
    }

    public static boolean hasInterstitialAd(String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdManager.getInstance().hasInterstitialAd(placementId);
    }

    // Reports interstitial availability to the JS callback
    public static void postInterstitialReady(Object callback, String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        boolean hasAd = AdManager.getInstance().hasInterstitialAd(placementId);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), hasAd);
    }

    public static void showInterstitialAd(final String placementId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().showInterstitialAd(placementId);
            }
        });
    }


    /**
     * The int is handed unchanged to AdManager.showBannerAd, which decides what it means.
     */
    public static void showBannerAd(final int i) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().showBannerAd(i);
            }
        });
    }


    public static void dismissBannerAd() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().hideBannerAd();
            }
        });
    }

    // 统计次数事件
    public static void logEvent(String eventKey) {
        logEvent(eventKey, false);
    }

    /**
     * When eventKey equals the decoded sentinel, the event is dropped after logging. Otherwise it
     * counts one occurrence: the count is always 1, and async is passed through to Analytics.
     */
    public static void logEvent(String eventKey, boolean async) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventKey + StringDecoder.decode(new byte[]{}, "") + async);
        if (StringDecoder.decode(new byte[]{}, "").equals(eventKey))
            return;

        Analytics.trackCountEvent(eventKey, 1, async);
    }

    /**
     * Two-argument form; async defaults to false.
     */
    public static void logEventStatus(String eventKey, String keyValue) {
        logEventStatus(eventKey, keyValue, false);
    }

    /**
     * Applies the same sentinel check as logEvent, then records keyValue as the event's single
     * value.
     */
    public static void logEventStatus(String eventKey, String keyValue, boolean async) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventKey + StringDecoder.decode(new byte[]{}, "") + keyValue + StringDecoder.decode(new byte[]{}, "") + async);
        if (StringDecoder.decode(new byte[]{}, "").equals(eventKey))
            return;

        Analytics.trackKeyValueEvent(eventKey, keyValue, async);
    }


    public static void logEventNormal(String eventKey, String mapJson) {
        logEventNormal(eventKey, mapJson, false);
    }

    /**
     * A null or empty mapJson is logged as an error and the event is dropped.
     */
    public static void logEventNormal(String eventKey, String mapJson, boolean async) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventKey + StringDecoder.decode(new byte[]{}, "") + async);

        if(TextUtils.isEmpty(mapJson)){
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        try {
            // The anonymous TypeToken subclass keeps the HashMap<String, Object> generic type at
            // runtime so Gson can build the right map type.
            TypeToken<HashMap<String, Object>> token = new TypeToken<HashMap<String, Object>>() {
            };
            HashMap<String, Object> map = (HashMap<String, Object>) GsonHolder.gson().fromJson(mapJson, token.getType());

            Analytics.trackMapEvent(eventKey, map, async);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public static void logEventNormal(String eventKey, Map<String, Object> map) {
        logEventNormal(eventKey, map, false);
    }

    /**
     * Unlike the JSON overload, this one performs no empty check, so a null map is passed to
     * Analytics as is.
     */
    public static void logEventNormal(String eventKey, Map<String, Object> map, boolean async) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventKey + StringDecoder.decode(new byte[]{}, "") + async);

        Analytics.trackMapEvent(eventKey, map, async);
    }

    public static void setLogDebug(boolean iSDebug) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + iSDebug);
    }

    /**
     * Logs, then hands errorMsg on unchanged.
     */
    public static void reportError(String errorMsg) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        g_2.reportError(errorMsg);
    }

    // 友盟统计
    public static void onEvent(final String eId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                MobclickAgent.onEvent(SdkContext.getContext(), eId);
            }
        });
    }

    public static void onEvent(final String eId, final String value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                MobclickAgent.onEvent(SdkContext.getContext(), eId, value);
            }
        });
    }

    /**
     * The JSON string is parsed on the caller's thread. If AppHelper returns null, nothing is
     * posted and the event is silently dropped.
     */
    public static void onEventMap(final String eId, String mapStr) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final Map<String, String> map = AppHelper.parseJsonToMap(mapStr);

        if (map != null) {
            SdkContext.getHandler().post(new Runnable() {
                public void run() {
                    MobclickAgent.onEvent(SdkContext.getContext(), eId, map);
                }
            });
        }
    }

    /**
     * A null map likewise posts nothing, so the event is not recorded.
     */
    public static void onEventMap(final String eId, final Map<String, String> map) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (map != null) {
            SdkContext.getHandler().post(new Runnable() {
                public void run() {
                    MobclickAgent.onEvent(SdkContext.getContext(), eId, map);
                }
            });
        }
    }

    /**
     * Unlike onEventMap, a null parse result is replaced with an empty HashMap, so the event is
     * still recorded with its numeric value. The null check in the overload below therefore always
     * passes on this path.
     */
    public static void onEventValue(final String eId, String mapStr, final int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        Map<String, String> map = AppHelper.parseJsonToMap(mapStr);
        if (map == null) {
            map = new HashMap<>();
        }

        onEventValue(eId, map, value);
    }

    /**
     * The map and value are captured as final and sent on the handler thread. Only a null map
     * skips the call.
     */
    public static void onEventValue(final String eId, final Map<String, String> map, final int value) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        if (map != null) {
            SdkContext.getHandler().post(new Runnable() {
                public void run() {
                    MobclickAgent.onEventValue(SdkContext.getContext(), eId, map, value);
                }
            });
        }
    }

    public static void gameLog(String message) {
        Log.v(TAG, message);
    }


    // 检查是否允许购买
    public static boolean isBillingInitSuccess() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return SdkFacade.getInstance().isBillingInitSuccess();
    }

    public static void postBillingInitSuccess(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean ret = SdkFacade.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ret);
    }

    // 调用购买
    public static void launchBillingFlow(String skuId) {
        // The sku id is appended to the log line, then forwarded unchanged to SdkFacade.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + skuId);
        SdkFacade.getInstance().launchBillingFlow(skuId);
    }

    /**
     * The payload is forwarded unchanged; its format is interpreted by SdkFacade.
     */
    public static void consumeBillingIapPurchase(String payload) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + payload);
        SdkFacade.getInstance().consumeBillingIapPurchase(payload);
    }

    /**
     * Checked on the calling thread using the application context from SdkContext.
     */
    public static boolean isNetworkAvailable() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        return DeviceChecks.isNetworkAvailable(SdkContext.getContext());
    }

    public static void postNetworkAvailable(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean ret = DeviceChecks.isNetworkAvailable(SdkContext.getContext());
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ret);
    }

    /**
     * Reads the locale from the resources configuration, which can differ from Locale.getDefault()
     * used by countryCode.
     */
    public static String countryLanguageCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        String lc = SdkContext.getContext().getResources().getConfiguration().locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + lc);

        if (!TextUtils.isEmpty(lc)) {
            // Replaces one decoded substring with another, then splits on a decoded separator.
            // String.split treats that separator as a regular expression.
            lc = lc.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] splits = lc.split(StringDecoder.decode(new byte[]{}, ""));
            // If the split gives three parts a, b and c, the result is a + joiner + b, so anything
            // past the second part is dropped. With one or two parts the replaced string is
            // returned whole. An empty locale string skips all of this and is returned as is.
            if (splits.length > 2) {
                lc = splits[0] + StringDecoder.decode(new byte[]{}, "") + splits[1];
            }
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + lc);
        return lc;
    }

    public static void postCountryLanguageCode(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String ret = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ret);
    }

    /**
     * Locale.getCountry returns an empty string when the default locale has no country, so callers
     * can receive an empty code.
     */
    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        String ret = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
        return ret;
    }

    public static void postCountryCode(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String ret = countryCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ret);
    }

    public static String ipCountryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        String ret = SdkFacade.getInstance().getIpCountryCode();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
        return ret;
    }

    /**
     * Reads SdkFacade directly instead of going through ipCountryCode, so only one log line is
     * written.
     */
    public static void postIpCountryCode(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        String ret = SdkFacade.getInstance().getIpCountryCode();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ret);
    }

    // 时间戳
    public static float serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        return (float) SdkFacade.getInstance().getServerTimeMillis();
    }

    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        return SdkFacade.getInstance().getServerTimeMillis();
    }

    public static void postServerTimeMillis(Object callback) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        long ret = SdkFacade.getInstance().getServerTimeMillis();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), ret);
    }

    /**
     * Runs on the caller's thread with the tracked activity. Any exception is printed rather than
     * propagated to the JS caller.
     */
    public static void showMediationDebugger() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            q_2.n(ActivityTracker.getInstance().activity);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * The vibration calls write no log line and are posted so that VibrationUtils runs on the
     * handler thread. The duration and amplitude are passed unchanged.
     */
    public static void vibrateOneShot(final int timeMilli, final int amplitude){
        SdkContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationUtils.vibrateOneShot(SdkContext.getContext(), timeMilli, amplitude);
            }
        });
    }
    /**
     * timingsStr is passed as raw text, so VibrationUtils does the parsing; repeat is forwarded
     * unchanged.
     */
    public static void vibrateWaveform(final String timingsStr, final int repeat){
        SdkContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationUtils.vibrateWaveform(SdkContext.getContext(), timingsStr, repeat);
            }
        });
    }

    /**
     * Cancels through VibrationUtils on the handler thread, after any vibrate call posted earlier,
     * because the handler runs posts in order.
     */
    public static void vibrateCancel(){
        SdkContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationUtils.cancel(SdkContext.getContext());
            }
        });
    }

    /**
     * Parses values as a JSON object and collects the integers from the array stored under a
     * decoded key.
     */
    public static void pMaxGetConfig(String values) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        List<Integer> iList = new ArrayList<Integer>();
        try {
            JSONObject data = new JSONObject(values);
            JSONArray iArray = data.getJSONArray(StringDecoder.decode(new byte[]{83, 14, 88, 84, 61, 8, 84, 18}, ""));
            for (int i = 0; i < iArray.length(); i++){
                // The cast needs each element to be an Integer as produced by org.json. For [1, 2,
                // "x"], adding 1 and 2 succeeds, then the cast of "x" throws. The catch below
                // keeps the partial list [1, 2].
                iList.add((Integer)iArray.get(i));
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        // Always reached, even after a parse failure, so SdkFacade may receive a partial or empty
        // list. For example, invalid JSON yields an empty list.
        SdkFacade.getInstance().setPMaxConfig(iList);
    }

    /**
     * Any exception from SdkFacade is printed and not rethrown, so a failed creation leaves the JS
     * caller uninformed.
     */
    public static void pMaxCreate(int type, String adUnitId, String adLargeUnitId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            SdkFacade.getInstance().pMaxCreate(type, adUnitId, adLargeUnitId);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Uses the same catch-and-print handling as pMaxCreate.
     */
    public static void stuffCreate(int type, String adUnitId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            SdkFacade.getInstance().createStuff(type, adUnitId);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Forwarded synchronously. Results come back through SdkFacade's own channels, not through a
     * return value.
     */
    public static void restorePurchases() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().restorePurchases();
    }

    /**
     * skuType is passed unchanged to queryOrderHistory; updateOrderState below follows the same
     * pattern.
     */
    public static void orderHistory(String skuType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().queryOrderHistory(skuType);
    }

    public static void updateOrderState(String skuType) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().updateOrderState(skuType);
    }

    /**
     * A null or empty pkgName falls back to this app's own package name. That fallback is resolved
     * on the handler thread together with the deep-link call.
     */
    public static void openAppInPlay(final String pkgName) {
        SdkContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String id = TextUtils.isEmpty(pkgName) ? PackageInfoUtils.getPackageName(SdkContext.getContext()) : pkgName;
                // Opens the link from the tracked activity and passes SdkFacade's config string
                // alongside the id.
                AppHelper.openDeepLink(ActivityTracker.getInstance().activity, id, SdkFacade.getInstance().getConfigString());
            }
        });
    }

    /**
     * The remote-config getters are synchronous, write no log line, and pass the caller's default
     * straight through to SdkFacade.
     */
    public static boolean getEnableFunc(String key){
        return SdkFacade.getInstance().getEnableFunc(key);
    }

    public static boolean getBooleanValue(String key , boolean defaultValue){
        return SdkFacade.getInstance().getBooleanValue(key, defaultValue);
    }
    public static float getNumberValue(String key, float defaultValue){
        return SdkFacade.getInstance().getNumberValue(key, defaultValue);
    }
    public static String getStringValue(String key, String defaultValue){
        return SdkFacade.getInstance().getStringValue(key, defaultValue);
    }


    /**
     * Size, position and orientation are forwarded unchanged; AdManager decides the units and the
     * layout.
     */
    public static void adFlyShowIconAd(final String placementId, final int width, final int height,final int left, final int top, final boolean isHorizontal) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().adFlyShowIconAd( placementId, width, height, left, top, isHorizontal );
            }
        });
    }

    public static void adFlyHideIconAd(final String placementId) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().adFlyHideIconAd( placementId );
            }
        });
    }


    public static void okSpinLoadIconAd(final String placementId) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().okSpinLoadIconAd( placementId );
            }
        });
    }
    /**
     * Synchronous readiness check that logs both the id and the result.
     */
    public static boolean okSpinIsIconReady(final String adUnitId) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + adUnitId );
        boolean isReady = AdManager.getInstance().okSpinIsIconReady(adUnitId);
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + isReady );
        return isReady;
    }
    /**
     * Forwards size and position like adFlyShowIconAd but without an orientation flag.
     */
    public static void okSpinShowIconAd(final String placementId, final int width, final int height,final int left, final int top) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().okSpinShowIconAd( placementId, width, height, left, top );
            }
        });
    }

    public static void okSpinHideIconAd(final String placementId) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().okSpinHideIconAd( placementId );
            }
        });
    }
    /**
     * Synchronous like okSpinIsIconReady, but the result is not logged.
     */
    public static boolean okSpinIsInteractiveReady(final String adUnitId) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + adUnitId );
        boolean isReady = AdManager.getInstance().okSpinIsInteractiveReady( adUnitId );
        return isReady;
    }

    public static void okSpinOpenInteractive(final String placementId) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().okSpinOpenInteractive( placementId );
            }
        });
    }

    /**
     * Posted to the handler, with the same argument handling as okSpinShowIconAd.
     */
    public static void flatAdsShowIconAd(final String placementId, final int width, final int height,final int left, final int top) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().flatAdsShowIconAd( placementId, width, height, left, top );
            }
        });
    }

    public static void flatAdsHideIconAd(final String placementId) {
        Log.v( TAG, StringDecoder.decode( new byte[]{}, "" ) + placementId );
        SdkContext.getHandler().post(new Runnable() {
            public void run() {
                AdManager.getInstance().flatAdsHideIconAd( placementId );
            }
        });
    }

    /**
     * Forwards all three arguments unchanged on the caller's thread, with no logging and no
     * handler post.
     */
    public static void sendSdkCallback(String callBackName, String params, Object result) {
        q_2.b(callBackName, params, result);
    }

}
