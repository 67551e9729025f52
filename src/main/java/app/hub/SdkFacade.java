/*
 * Forwards app lifecycle, analytics, remote-config and billing calls to one of two backend stacks,
 * chosen on every call by useAltBackend from SdkSwitches. Most methods are a two-way branch with a
 * matching call on each side, so a change to one side usually needs its twin. init must run first,
 * because SdkContext.init supplies the context that checkFirstRun and the later calls read. The
 * launch, foreground, background and page methods send events and recorded durations, and add
 * extra ones when checkFirstRun reports a first launch. They share the startTime, resumeTime and
 * activeCount fields as timing state.
 */
package app.hub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;
import analytics2.AdEventBroker;
import app.billing.BillingSdk;
import app.connection.AltSession;
import app.core.LegacySession;
import app.core3.BillingManager;
import app.core3.MessageHandler;
import app.core3.ServerTimeSync;
import app.referrer.InstallReferrerManager;
import app.sync.ServerRequestHandler;
import app.tracking.RemoteConfigManager;
import app.tracking.SessionManager;
import app.tracking.TrackingManager;
import app.util2.AppHelper;
import app.util2.DeviceChecks;
import app.util2.EventTracker;
import codec.StringDecoder;
import config.ConfigManager;
import config.ConfigStoreA;
import config.UserInfoStore;
import com.appsflyer.SdkSwitches;
import com.appsflyer.g_2;
import com.appsflyer.h_2;
import com.appsflyer.SdkContext;
import com.appsflyer.q_2;
import com.umeng.analytics.MobclickAgent;
import events.EventBus;
import events.EventType;
import events.EventNamesB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkFacade {

    private static final SdkFacade instance = new SdkFacade();

    public static SdkFacade getInstance() {
        return instance;
    }

    /**
     * Held in a static so the stored flag is read and cleared once per process, with null meaning
     * not yet read. The cache keeps true after the store is cleared, so every first-run branch
     * below keeps firing for the whole first process, not just once.
     */
    private static Boolean firstRun = null;

    /**
     * Both start at construction time. onLaunch and onForeground reset them before the durations
     * derived from them are reported.
     */
    private long startTime = System.currentTimeMillis();
    private long resumeTime = System.currentTimeMillis();
    /**
     * Incremented by onPageResume and never decremented, so its first-page duration branches run
     * only on the first call in a process.
     */
    private int activeCount = 0;

    private SdkFacade() {
    }

    /**
     * SdkContext.init comes first because checkFirstRun reads SdkContext.getContext(). The
     * referrer listener is attached before the manager's init, so it is already in place for
     * whatever init delivers.
     */
    public void init(Application application) {
        SdkContext.init(application);
        checkFirstRun();
        InstallReferrerManager.getInstance().setListener(AdEventBroker.getInstance());
        InstallReferrerManager.getInstance().init(application);
    }

    public boolean useAltBackend() {
        return SdkSwitches.useAltBackend();
    }

    public boolean checkFirstRun() {
        if (firstRun == null) {
            // The stored flag is cleared on first read, so only the first launch sees true.
            firstRun = AppHelper.getBoolean(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""), Boolean.valueOf(true));
            if (firstRun) {
                AppHelper.setBoolean(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""), false);
            }
        }

        return firstRun;
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Each backend has its own BillingManager, and only the one for the active stack is given
        // the activity.
        if (useAltBackend()) {
            BillingManager.getInstance().registerForEvents(activity);
        } else {
            app.sync.BillingManager.getInstance().attachActivity(activity);
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        // Both branches first publish the resumed event on the shared EventBus under their own
        // event constant, then make the same g_2, h_2 and q_2 calls. Only the alt branch also
        // resumes BillingSdk.
        if (useAltBackend()) {
            EventBus.getInstance().publish(EventType.ACTIVITY_RESUMED, null);
            g_2.onResume(activity);
            h_2.onResume();
            BillingSdk.onResume(activity);
            q_2.onResume(activity);
            BillingManager.getInstance().onResume(activity);
        } else {
            EventBus.getInstance().publish(EventNamesB.ACTIVITY_RESUMED, null);
            g_2.onResume(activity);
            h_2.onResume();
            q_2.onResume(activity);
            app.sync.BillingManager.getInstance().onResume(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        // Follows the same order as onActivityResumed, except that neither branch pauses
        // BillingSdk.
        if (useAltBackend()) {
            EventBus.getInstance().publish(EventType.ACTIVITY_PAUSED, null);
            g_2.onPause(activity);
            h_2.onPause();
            q_2.onPause(activity);
            BillingManager.getInstance().onPause(activity);
        } else {
            EventBus.getInstance().publish(EventNamesB.ACTIVITY_PAUSED, null);
            g_2.onPause(activity);
            h_2.onPause();
            q_2.onPause(activity);
            app.sync.BillingManager.getInstance().onPause(activity);
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        if (useAltBackend()) {
            BillingSdk.release(activity);
        } else {
            BillingSdk.release(activity);
        }
    }

    public void initPush(Application application) {
        if (useAltBackend()) {
            Analytics.init(application);
        } else {
            // Only the non-alt path passes a second argument to Analytics.init.
            Analytics.init(application, StringDecoder.c(new byte[]{}, ""));
        }
    }

    public void reportDeviceId() {
        if (useAltBackend()) {
            EventBus.getInstance().publish(EventType.DEVICE_INFO, DeviceChecks.getDeviceInfo(SdkContext.getContext()));
        } else {
            EventBus.getInstance().publish(EventNamesB.DEVICE_INFO, DeviceChecks.getDeviceInfo(SdkContext.getContext()));
        }
    }

    public void flush() {
        if (useAltBackend()) {
            // The alt stack syncs ConfigStoreA, while the other syncs consent through
            // TrackingManager.
            ConfigStoreA.getInstance().sync();
        } else {
            TrackingManager.getInstance().syncConsent();
        }
    }

    public boolean isReady() {
        if (useAltBackend()) {
            return ConfigStoreA.getInstance().isEnabled();
        } else {
            return TrackingManager.getInstance().isConsentGranted();
        }
    }

    /**
     * AlertHelper passes this value to openDeepLink. On the non-alt stack it is TrackingManager's
     * device id.
     */
    public String getConfigString() {
        if (useAltBackend()) {
            return ConfigStoreA.getInstance().getStringValue();
        } else {
            return TrackingManager.getInstance().getDeviceId();
        }
    }

    public float getFloatConfig() {
        if (useAltBackend()) {
            return ConfigStoreA.getInstance().getFloatValue();
        } else {
            return TrackingManager.getInstance().getMaxProgress();
        }
    }

    public float getRatio() {
        if (useAltBackend()) {
            return ConfigManager.getInstance().getRatio();
        } else {
            return RemoteConfigManager.getInstance().getThreshold();
        }
    }

    /**
     * Both branches return a user identifier, from UserInfoStore.getUserId or from
     * SessionManager.getUid, whatever the method name says.
     */
    public String getIpCountryCode() {
        if (useAltBackend()) {
            return UserInfoStore.getInstance().getUserId();
        } else {
            return SessionManager.getInstance().getUid();
        }
    }

    public long getServerTimeMillis() {
        if (useAltBackend()) {
            return ServerTimeSync.getInstance().getServerTimeMillis();
        } else {
            return app.sync.ServerTimeSync.getInstance().getServerTime();
        }
    }

    public void setPMaxConfig(List<Integer> list) {
        if (useAltBackend()) {
            MessageHandler.getInstance().sendIdList(list);
        } else {
            ServerRequestHandler.getInstance().fetchItems(list);
        }
    }

    /**
     * Both branches build the same map. value1 is always stored, and value2 only when it is
     * non-empty, so a null or empty value2 leaves a one-entry map. trackEvent then does its own
     * backend choice.
     */
    public void pMaxCreate(int eventId, String value1, String value2) {
        if (useAltBackend()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.c(new byte[]{}, ""), value1);
            if (!TextUtils.isEmpty(value2)) {
                params.put(StringDecoder.c(new byte[]{}, ""), value2);
            }
            trackEvent(eventId, params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.c(new byte[]{}, ""), value1);
            if (!TextUtils.isEmpty(value2)) {
                params.put(StringDecoder.c(new byte[]{}, ""), value2);
            }
            trackEvent(eventId, params);
        }
    }

    /**
     * The alt stack sends through MessageHandler.sendEvent, and the other posts through
     * ServerRequestHandler.postData.
     */
    public void trackEvent(int eventId, Map<String, String> params) {
        if (useAltBackend()) {
            MessageHandler.getInstance().sendEvent(eventId, params);
        } else {
            ServerRequestHandler.getInstance().postData(eventId, params);
        }
    }

    public void createStuff(int eventId, String value) {
        if (useAltBackend()) {
            MessageHandler.getInstance().sendEventWithValue(eventId, value);
        } else {
            ServerRequestHandler.getInstance().postSingle(eventId, value);
        }
    }

    public void restorePurchases() {
        if (useAltBackend()) {
            MessageHandler.getInstance().requestRefresh();
        } else {
            ServerRequestHandler.getInstance().fetchRecords();
        }
    }

    public void queryOrderHistory(String value) {
        if (useAltBackend()) {
            MessageHandler.getInstance().sendRefreshRequest(value);
        } else {
            ServerRequestHandler.getInstance().onRefreshRequested(value);
        }
    }

    public void updateOrderState(String value) {
        if (useAltBackend()) {
            MessageHandler.getInstance().parseItemList(value);
        } else {
            ServerRequestHandler.getInstance().onStateChanged(value);
        }
    }

    public void onLaunch() {
        // Resets startTime, which onPageResume later measures from.
        startTime = System.currentTimeMillis();
        MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        if (checkFirstRun()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        }
    }

    public void onForeground() {
        // Resets resumeTime, the start point of the duration that onBackground reports.
        resumeTime = System.currentTimeMillis();
        MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        if (checkFirstRun()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        }
    }

    public void onBackground() {
        // Milliseconds since the last onForeground, or since construction if it never ran. For
        // example, resume at 10000 and background at 25000 gives 15000. The long is cast to int,
        // which stays exact for spans under about 24 days.
        int durationMs = (int) (System.currentTimeMillis() - resumeTime);
        String durationKey = StringDecoder.c(new byte[]{}, "");
        EventTracker.recordDuration(SdkContext.getContext(), durationKey, null, durationMs, 60000);
        MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        // On a first launch a second event and a second duration record go out, both using the
        // same durationMs.
        if (checkFirstRun()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
            EventTracker.recordDuration(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""), null, durationMs, 60000);
        }
    }

    public void reportOpen() {
        MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        if (checkFirstRun()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        }
    }

    public void reportClose() {
        MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        if (checkFirstRun()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        }
    }

    public void reportTap() {
        MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        if (checkFirstRun()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        }
    }

    public void onPageResume() {
        // activeCount is bumped before the test, so the first call sees 1.
        activeCount++;
        // Time since onLaunch last reset startTime. For example, launch at 2000 and first page
        // resume at 3500 records 1500.
        long elapsed = System.currentTimeMillis() - startTime;
        MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
        if (activeCount == 1) {
            String durationKey = StringDecoder.c(new byte[]{}, "");
            EventTracker.recordDuration(SdkContext.getContext(), durationKey, null, (int) elapsed, 60000);
        }
        // On a first launch the event is repeated, and on the first page only the same elapsed
        // value is recorded again under another key.
        if (checkFirstRun()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.c(new byte[]{}, ""));
            if (activeCount == 1) {
                String durationKey = StringDecoder.c(new byte[]{}, "");
                EventTracker.recordDuration(SdkContext.getContext(), durationKey, null, (int) elapsed, 60000);
            }
        }
    }

    public void showUpdateDialog(String message, boolean forceExit, String appName, String url) {
        // A plain pass-through, and AlertHelper's own checks decide whether anything is actually
        // shown.
        AlertHelper.getInstance().showDialog(message, forceExit, appName, url);
    }

    public void refreshConfig() {
        // Refreshes the session object of whichever backend is active.
        if (useAltBackend()) {
            AltSession.getInstance().refresh();
        } else {
            LegacySession.getInstance().refresh();
        }
    }

    /**
     * The four config getters share one routing rule: ConfigManager on the alt stack,
     * RemoteConfigManager otherwise, with key and default passed unchanged.
     */
    public boolean getEnableFunc(String key) {
        if (useAltBackend()) {
            return ConfigManager.getInstance().getEnableFunc(key);
        } else {
            return RemoteConfigManager.getInstance().getEnableFunc(key);
        }
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (useAltBackend()) {
            return ConfigManager.getInstance().getBooleanValue(key, defaultValue);
        } else {
            return RemoteConfigManager.getInstance().getBooleanValue(key, defaultValue);
        }
    }

    public float getNumberValue(String key, float defaultValue) {
        if (useAltBackend()) {
            return ConfigManager.getInstance().getNumberValue(key, defaultValue);
        } else {
            return RemoteConfigManager.getInstance().getNumberValue(key, defaultValue);
        }
    }

    public String getStringValue(String key, String defaultValue) {
        if (useAltBackend()) {
            return ConfigManager.getInstance().getStringValue(key, defaultValue);
        } else {
            return RemoteConfigManager.getInstance().getStringValue(key, defaultValue);
        }
    }

    public boolean isBillingInitSuccess() {
        if (useAltBackend()) {
            return BillingManager.getInstance().isBillingInitSuccess();
        } else {
            return app.sync.BillingManager.getInstance().isBillingInitSuccess();
        }
    }

    /**
     * On the alt stack a purchase starts through the static BillingSdk, while init status and
     * consumption still go to core3's BillingManager.
     */
    public void launchBillingFlow(String productId) {
        if (useAltBackend()) {
            BillingSdk.launchBillingFlow(productId);
        } else {
            app.sync.BillingManager.getInstance().launchBillingFlow(productId);
        }
    }

    public void consumeBillingIapPurchase(String purchaseToken) {
        if (useAltBackend()) {
            BillingManager.getInstance().consumeBillingIapPurchase(purchaseToken);
        } else {
            app.sync.BillingManager.getInstance().consumeBillingIapPurchase(purchaseToken);
        }
    }
}
