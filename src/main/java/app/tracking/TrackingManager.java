/*
 * Singleton that keeps ad and analytics consent in step with a remote settings object.
 * onConfigLoaded takes the config's forced flag as the consent state. On changes it reports to
 * analytics, the ad broker and stored preferences, and on the first call it persists the flag.
 * Before any config arrives, isConsentGranted falls back to a stored flag whose default depends on
 * the AppsFlyer id, and syncConsent pushes that value out. consentGranted, forcedConsent and
 * initialSent carry state between these calls.
 */
package app.tracking;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.SdkContext;
import com.umeng.analytics.MobclickAgent;

import analytics.Analytics;
import analytics2.ActivityTracker;
import analytics2.AdEventBroker;
import app.core3.KeywordFilter;
import app.util2.AppHelper;
import codec.StringDecoder;
import model.LegacySettings;

import org.json.JSONObject;

public class TrackingManager {
    /**
     * Always returns the constant 100.
     */
    public float getMaxProgress() {
        return 100;
    }
    public String deviceId;
    private static String TAG = "";
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final TrackingManager INSTANCE = new TrackingManager();
    private boolean initialSent = false;

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public LegacySettings.Update config = null;
    /**
     * The first config is stored as-is; later ones are merged into it via fromJson. Example: with
     * forced true and consentGranted false, the change branch runs, consentGranted becomes true,
     * the flag is persisted once, and the final event is sent.
     */
    public void onConfigLoaded(LegacySettings.Update config, JSONObject json) {
        if (this.config == null) {
            this.config = config;
        } else {
            this.config.fromJson(config, json);
        }
        if (this.config == null) {
            return;
        }

        Analytics.trackKeyValueEvent(StringDecoder.decode(new byte[]{}, ""), this.config.forced ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);

        // Runs only when forced differs from the last recorded consent, so repeated identical
        // configs skip the opt-out update.
        if (this.config.forced != this.consentGranted) {
            // Report data is sent only when the network switch is on, consent is being turned on,
            // and the remote config holds reportData; otherwise a message is logged.
            if (com.appsflyer.SdkSwitches.useNetOpt() && this.config.forced) {
                if (RemoteConfigManager.getInstance().getConfig() != null && RemoteConfigManager.getInstance().getConfig().reportData != null) {
                    com.appsflyer.seltera.seltera.c_2.jw().P(com.appsflyer.GsonHolder.gson().toJson(RemoteConfigManager.getInstance().getConfig().reportData), "" + SessionManager.getInstance().getTimestamp());
                } else {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                }
            }

            Analytics.trackKeyValueEvent(StringDecoder.decode(new byte[]{}, ""), this.config.forced ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
            AdEventBroker.getInstance().setOptOut(this.config.forced);
            AppHelper.setBoolean(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), this.config.forced);

        } else if (!this.config.forced && !initialSent && forcedConsent) {
            Analytics.trackKeyValueEvent(StringDecoder.decode(new byte[]{}, ""), this.config.forced ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
            AdEventBroker.getInstance().setOptOut(this.config.forced);
        }

        // Recorded after the branches, because they compare the new value with the previous one.
        this.consentGranted = this.config.forced;

        // The forced value is persisted only on the first config after process start.
        if (!initialSent) {
            AppHelper.setBoolean(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), this.config.forced);
            initialSent = true;
        }

        // With a config present, this simply reads consentGranted as just set.
        if (isConsentGranted()) {
            MobclickAgent.onEvent(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void setDeviceId(String deviceId) {
        // Null or empty ids are ignored and any earlier id is kept.
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + deviceId);
            AdEventBroker.getInstance().setUserId(deviceId);
        }
    }

    /**
     * Only acts before any config has loaded and once the activity tracker is ready. After that,
     * onConfigLoaded owns these updates.
     */
    public void syncConsent() {
        if (this.config == null) {
            if (ActivityTracker.getInstance().ready) {
                boolean granted = isConsentGranted();
                Analytics.trackKeyValueEvent(StringDecoder.decode(new byte[]{}, ""), granted ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), true);
                AdEventBroker.getInstance().setOptOut(granted);
            }
        }
    }

    private boolean hasAppsFlyerId() {
        String uid = com.appsflyer.h_2.jp();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + uid);
        return !TextUtils.isEmpty(uid);
    }

    public boolean consentGranted = false;
    private boolean forcedConsent = false;

    /**
     * When a config exists, or the keyword filter is off, the in-memory consentGranted is
     * returned.
     */
    public boolean isConsentGranted() {
        if (this.config != null) {
            return consentGranted;
        }
        if (!KeywordFilter.getInstance().isEnabled()) {
            return consentGranted;
        }

        boolean hasAf = hasAppsFlyerId();
        // The stored flag defaults to whether h_2.jp() returned a non-empty string, so a fresh
        // install's answer depends on it.
        boolean isPrivate = AppHelper.getBoolean(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), hasAf);

        if (isPrivate) {
            // forcedConsent only ever turns on; onConfigLoaded reads it in its else-if branch.
            forcedConsent = true;
        }

        return isPrivate;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
