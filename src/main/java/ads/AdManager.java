/*
 * Singleton facade that routes app requests for rewarded, interstitial, banner and icon ads to the
 * per-format managers and the mediation SDK, and forwards their lifecycle callbacks to the event
 * broker and to analytics. initSdk prepares the rewarded manager and, when icon ads are switched
 * on, the mediation SDK. setupActivity then installs the listeners that the show methods' results
 * flow back through, so it must run before those show calls. Once an app priority list has been
 * loaded, both priority methods ignore later calls, and icon configuration is likewise taken only
 * once. A rewarded request with no rewarded ad ready falls back to an interstitial, and the shared
 * interstitialFallback flag lets the interstitial listener report that show as a rewarded view.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.GsonHolder;
import com.appsflyer.SdkSwitches;
import com.appsflyer.SdkLog;
import com.appsflyer.SdkContext;
import com.appsflyer.q_2;

import analytics.Analytics;
import api.ConfigResponse;
import codec.StringDecoder;
import app.hub.SdkFacade;
import analytics2.AdEventBroker;
import com.google.gson.reflect.TypeToken;
import ads.base.FrequencyCapper;
import ads.base.FrequencyListener;
import app.util2.AppHelper;
import com.appsflyer.SdkLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Central facade for all ad operations.
 * Manages banner, interstitial, rewarded video, icon ads, and SDK configuration.
 */
public class AdManager {

    /**
     * Log tag shared by every Log and SdkLog call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Eagerly created single instance; the private constructor keeps it the only one, so the flags
     * below are process-wide.
     */
    private static final AdManager instance = new AdManager();
    /**
     * Set once an app priority list has been handed to RewardedAdManager; after that both
     * updateSdkConfig and applyPriorityMap return early, even if no mediation SDK priority was
     * ever given.
     */
    private boolean sdkPriorityApplied = false;
    /**
     * Set once a non-empty icon config array reaches the mediation SDK, which blocks later
     * applyIconConfig calls.
     */
    private boolean iconConfigApplied = false;
    /**
     * True while an interstitial stands in for a rewarded video; set by showRewardedVideo, cleared
     * by showInterstitialAd, and read by the interstitial listener to add rewarded-style tracking.
     */
    private boolean interstitialFallback = false;

    private AdManager() {}

    public static AdManager getInstance() {
        return instance;
    }

    // ==================== Internal Helpers ====================

    private void trackEvent(String eventName, String customName) {
        // Builds a nested payload: eventParams holds the event name and, only when customName is
        // non-empty, the custom name; eventValues wraps it under one key next to a fixed entry,
        // and the whole object goes to Analytics.trackJson. Exceptions are printed and swallowed,
        // so a tracking failure does not reach the ad callbacks that call this.
        try {
            JSONObject eventValues = new JSONObject();
            JSONObject eventParams = new JSONObject();
            eventParams.put(StringDecoder.decode(new byte[]{}, ""), eventName);
            if (!TextUtils.isEmpty(customName)) {
                eventParams.put(StringDecoder.decode(new byte[]{}, ""), customName);
            }
            eventValues.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            eventValues.put(StringDecoder.decode(new byte[]{}, ""), eventParams);
            Analytics.trackJson(StringDecoder.decode(new byte[]{}, ""), eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== SDK Initialization ====================

    /**
     * Initialize SDK with application context and configuration.
     */
    public void initSdk(Application context, Map<String, String> map) {
        // The rewarded manager is initialized regardless of the icon-ad switch; the mediation SDK
        // only when icon ads are enabled, with the debug flag from SdkContext.
        RewardedAdManager.getInstance().init();
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.init(context, map, SdkContext.isDebug());
        }
    }

    /**
     * Apply ad and SDK priority from a JSON config string.
     *
     * @param json Config JSON string
     */
    public void updateSdkConfig(String json) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + json);
        // Null or empty input is rejected before the one-shot check, so it does not consume the
        // flag.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (sdkPriorityApplied) {
            return;
        }
        try {
            JSONObject configJson = new JSONObject(json);
            if (SdkSwitches.useIconAds()) {
                // Both keys must be present; each array is then applied on its own, so an empty
                // app list leaves the flag false, and a later config can still apply and push the
                // SDK priority again.
                if (configJson.has(StringDecoder.decode(new byte[]{}, "")) && configJson.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONArray mAppPriority = configJson.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                    JSONArray mSdkPriority = configJson.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                    if (mAppPriority != null && mAppPriority.length() > 0) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        RewardedAdManager.getInstance().loadAdsFromJson(mAppPriority);
                        sdkPriorityApplied = true;
                    }
                    if (mSdkPriority != null && mSdkPriority.length() > 0) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        MediationMiscSdk.setSdkPriority(mSdkPriority);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON fails at parsing, before anything is applied, leaving the flag
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Apply ad and SDK priority from a map of pre-parsed priority rules.
     *
     * @param sdkJson Map of priority rule lists
     */
    public void applyPriorityMap(Map<String, List<ConfigResponse.TierRule>> sdkJson) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Shares sdkPriorityApplied with updateSdkConfig, so whichever of the two first loads an
        // app priority list wins.
        if (sdkPriorityApplied) {
            return;
        }
        try {
            // A null or empty map, or icon ads switched off, makes the call a no-op.
            if (sdkJson != null && !sdkJson.isEmpty() && SdkSwitches.useIconAds()) {
                List<ConfigResponse.TierRule> adPriority = sdkJson.get(StringDecoder.decode(new byte[]{}, ""));
                List<ConfigResponse.TierRule> sdkPriority = sdkJson.get(StringDecoder.decode(new byte[]{}, ""));
                if (adPriority != null && adPriority.size() > 0) {
                    // Convert TierRule list back to JSON string for SDK consumption
                    String adPriorityJson = GsonHolder.gson().toJson(adPriority);
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + adPriorityJson);
                    // Round-tripping through Gson turns the typed TierRule objects into generic
                    // maps of their serialized fields, the shape loadAdsFromList takes.
                    List<Map<String, Object>> adPriorityList = GsonHolder.gson().fromJson(adPriorityJson, new TypeToken<List<Map<String, Object>>>(){}.getType());
                    RewardedAdManager.getInstance().loadAdsFromList(adPriorityList);
                    sdkPriorityApplied = true;
                }
                if (sdkPriority != null && sdkPriority.size() > 0) {
                    String sdkPriorityJson = GsonHolder.gson().toJson(sdkPriority);
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + sdkPriorityJson);
                    // Same round trip for the mediation SDK priority, which this path passes as a
                    // list of maps, unlike the JSONArray updateSdkConfig passes.
                    List<Map<String, Object>> sdkPriorityList = GsonHolder.gson().fromJson(sdkPriorityJson, new TypeToken<List<Map<String, Object>>>(){}.getType());
                    MediationMiscSdk.setSdkPriority(sdkPriorityList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply icon ad configuration from a JSON config string.
     *
     * @param json Config JSON string
     */
    public void applyIconConfig(String json) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + json);
        // Same guard order as updateSdkConfig: empty input first, then the one-shot flag, so an
        // empty string does not block a later real config.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (iconConfigApplied) {
            return;
        }
        try {
            JSONObject configJson = new JSONObject(json);
            if (SdkSwitches.useIconAds()) {
                if (configJson.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONArray iconConfig = configJson.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                    // An absent or empty array leaves iconConfigApplied false, so a later call can
                    // retry.
                    if (iconConfig != null && iconConfig.length() > 0) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        MediationMiscSdk.setIconAdConfig(iconConfig);
                        iconConfigApplied = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupActivity(Activity activity, ViewGroup adContainer) {
        // q_2.m(activity) runs before any manager setup. The rewarded and interstitial listeners
        // are installed, the interstitial load starts and the banner is attached to adContainer,
        // in that order.
        q_2.m(activity);
        setupRewardedVideo(activity);
        setupInterstitialListener(activity);
        setupBannerAd(activity, adContainer);
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.init(activity);
        }
    }

    // ==================== Rewarded Video ====================

    public boolean hasRewardedVideo(String placementId) {
        // True when either format is ready, because showRewardedVideo can substitute an
        // interstitial.
        return RewardedAdManager.getInstance().hasRewardedVideo(placementId) || hasInterstitialAd(placementId);
    }

    public void showRewardedVideo(String placementId) {
        // The request is tracked before availability is checked, so it is counted even when
        // nothing can show.
        this.trackEvent(StringDecoder.decode(new byte[]{}, ""), null);
        if (RewardedAdManager.getInstance().hasRewardedVideo(placementId)) {
            RewardedAdManager.getInstance().showRewardedVideo(placementId);
        } else {
            // The fallback calls InterstitialAdManager directly, skipping the sampling and
            // minimum-gap checks of showInterstitialAd.
            interstitialFallback = true;
            InterstitialAdManager.getInstance().showInterstitialAd(placementId);
        }
    }

    // ==================== Interstitial ====================

    public boolean hasInterstitialAd(String placementId) {
        return InterstitialAdManager.getInstance().hasInterstitialAd(placementId);
    }

    public void showInterstitialAd(String placementId) {
        // Clearing the flag first keeps a direct interstitial from being reported as a rewarded
        // view, even if an earlier fallback left it set.
        interstitialFallback = false;
        // Sampling gate: shouldSample decides from the float config whether this request may show
        // at all; a rejected request only logs.
        if (!AppHelper.shouldSample(SdkFacade.getInstance().getFloatConfig())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        long currentTime = new Date().getTime();
        long lastDisplayTime = InterstitialAdManager.getInstance().getLastDisplayTime();
        // Minimum gap between interstitials: getRatio() is taken as seconds and scaled to
        // milliseconds. Example: ratio 30 gives 30000 ms, so with the last display at 100000, a
        // request at 120000 (gap 20000) is dropped and one at 130000 proceeds.
        float interstitialAdDeltaTime = SdkFacade.getInstance().getRatio() * 1000.0F;
        if (currentTime - lastDisplayTime < interstitialAdDeltaTime) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        InterstitialAdManager.getInstance().showInterstitialAd(placementId);
    }

    // ==================== Banner ====================

    public void showBannerAd(int position) {
        // position is passed through unchanged; BannerAdManager decides what it means.
        BannerAdManager.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        // Hiding calls destroy on the banner manager rather than a separate hide method.
        BannerAdManager.getInstance().destroy();
    }

    // ==================== Private Setup ====================

    private void setupRewardedVideo(Activity activity) {
        RewardedVideoManager.getInstance().initialize(activity);
        // Rewarded callbacks hand the broker the value of capper.getExtra(); load and show are
        // also tracked to analytics, click and close are not.
        RewardedAdManager.getInstance().setListener(new FrequencyListener() {
            @Override
            public void onLoaded(FrequencyCapper capper) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                AdEventBroker.getInstance().onSessionStart(capper.getExtra());
            }

            @Override
            public void onShown(FrequencyCapper capper) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                AdEventBroker.getInstance().onEventTracked(capper.getExtra());
            }

            @Override
            public void onClicked(FrequencyCapper capper) {
                AdEventBroker.getInstance().onSessionStop(capper.getExtra());
            }

            @Override
            public void onClosed(FrequencyCapper capper) {
                AdEventBroker.getInstance().onRewardedVideoAdClosed(capper.getExtra());
                // Refreshing the interstitial timestamp here means a closed rewarded video also
                // starts the minimum gap that showInterstitialAd checks.
                InterstitialAdManager.getInstance().updateLastDisplayTime();
            }
        });
    }

    private void setupInterstitialListener(Activity activity) {
        // The loaded, opened and failed callbacks are left empty, and load(activity) is called on
        // the value setListener returns.
        InterstitialAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdShown(String placementId) {
                // Extra analytics only for an interstitial shown in place of a rewarded video.
                if (interstitialFallback) {
                    trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
                AdEventBroker.getInstance().onAdEvent(placementId);
            }

            @Override
            public void onAdOpened(String placementId) {

            }
            @Override
            public void onAdClicked(String placementId) {
                AdEventBroker.getInstance().onInterstitialAdClicked(placementId);
            }

            @Override
            public void onAdClosed(String placementId) {
                // A fallback close is also reported as a tracked event and a rewarded close,
                // matching what the rewarded listener reports on show and close; every close then
                // goes to onAdFailed. The flag is not cleared here, so it stays set until the next
                // showInterstitialAd.
                if (interstitialFallback) {
                    trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    AdEventBroker.getInstance().onEventTracked(placementId);
                    AdEventBroker.getInstance().onRewardedVideoAdClosed(placementId);
                }
                AdEventBroker.getInstance().onAdFailed(placementId);
            }

            @Override
            public void onAdLoaded(String placementId) {

            }
            @Override
            public void onAdFailed(String placementId) {

            }
        }).load(activity);
    }

    private void setupBannerAd(Activity activity, ViewGroup adContainer) {
        // Banner shown maps to onAdShown, click to onConversionData and close to
        // onAttributionFailure; the other callbacks are empty, and attach is called on the value
        // setListener returns.
        BannerAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdShown(String placementId) {
                AdEventBroker.getInstance().onAdShown(placementId);
            }

            @Override
            public void onAdOpened(String placementId) {

            }
            @Override
            public void onAdClicked(String placementId) {
                AdEventBroker.getInstance().onConversionData(placementId);
            }

            @Override
            public void onAdClosed(String placementId) {
                AdEventBroker.getInstance().onAttributionFailure(placementId);
            }

            @Override
            public void onAdLoaded(String placementId) {

            }
            @Override
            public void onAdFailed(String placementId) {

            }
        }).attach(activity, adContainer);
    }

    // ==================== Icon Ads (delegated to MediationMiscSdk) ====================

    public void adFlyShowIconAd(String tagType, int width, int height, int level, int xPoint, boolean needShow) {
        // This and every icon-ad method below does nothing when icon ads are switched off.
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.adFlyShowIconAd(tagType, width, height, level, xPoint, needShow);
        }
    }

    public void adFlyHideIconAd(String tagType) {
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.adFlyHideIconAd(tagType);
        }
    }

    public void okSpinLoadIconAd(String placementId) {
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.okSpinLoadIconAd(placementId);
        }
    }

    public boolean okSpinIsIconReady(String placementId) {
        if (SdkSwitches.useIconAds()) {
            return MediationMiscSdk.okSpinIsIconReady(placementId);
        }
        // Returning false when icon ads are off means callers cannot tell a disabled feature from
        // an ad that is not ready.
        return false;
    }

    /**
     * Takes explicit x and y coordinates, whereas the other show methods take a level and xPoint.
     */
    public void okSpinShowIconAd(String tagType,int width, int height, int x_point, int y_point) {
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.okSpinShowIconAd(tagType, width, height, x_point, y_point);
        }
    }

    public void okSpinHideIconAd(String tagType) {
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.okSpinHideIconAd(tagType);
        }
    }

    public boolean okSpinIsInteractiveReady(String tagType) {
        if (SdkSwitches.useIconAds()) {
            return MediationMiscSdk.okSpinIsInteractiveReady(tagType);
        }
        // Same disabled result as okSpinIsIconReady.
        return false;
    }

    public void okSpinOpenInteractive(String tagType) {
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.okSpinOpenInteractive(tagType);
        }
    }

    /**
     * Same arguments as adFlyShowIconAd except for the needShow flag.
     */
    public void flatAdsShowIconAd(String tagType, int width, int height, int level, int xPoint) {
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.flatAdsShowIconAd(tagType, width, height, level, xPoint);
        }
    }

    public void flatAdsHideIconAd(String tagType) {
        if (SdkSwitches.useIconAds()) {
            MediationMiscSdk.flatAdsHideIconAd(tagType);
        }
    }
}
