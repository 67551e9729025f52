/*
 * Parses every legacy session answer into a Config and keeps the latest one that has values or an
 * update. It offers typed lookups that fall back to caller defaults. It shares CONVERSION_DATA
 * with SessionManager and the legacy ServerTimeSync, each taking its own fields from the same
 * text.
 */
package app.tracking;

import com.appsflyer.GsonHolder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigManager;
import events.EventBus;
import events.EventListener;
import events.EventNamesB;
import jz.JsonField;
import model.LegacySettings;
import net.StringPair;

/** The legacy backend's remote config, from the session answer: values, the ad pacing threshold and consent. */
public class RemoteConfigManager implements EventListener {

    public static class Config {
        /** Seconds to wait between two interstitials. */
        @JsonField("")
        public float threshold;
        @JsonField("")
        public Map<String, Object> values;
        @JsonField("")
        public LegacySettings.Update update;
        /** What the net-opt SDK reports. */
        @JsonField("")
        public Object reportData;
    }

    private static RemoteConfigManager instance;

    /**
     * Null until the first answer with values or an update, then replaced whole by each later one.
     */
    private Config config;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
            EventBus.getInstance().register(instance, EventNamesB.CONVERSION_DATA);
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public float getThreshold() {
        // Zero before any config arrives, and also when an answer leaves the threshold out.
        return config == null ? 0f : config.threshold;
    }

    private Object value(String key) {
        // Null both before any config and for a missing key, so the getters below hand that null
        // plus the caller's default to ConfigManager.
        return config == null || config.values == null ? null : config.values.get(key);
    }

    public boolean getEnableFunc(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return ConfigManager.asBoolean(value(key), defaultValue);
    }

    public float getNumberValue(String key, float defaultValue) {
        return ConfigManager.asNumber(value(key), defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return ConfigManager.asString(value(key), defaultValue);
    }

    @Override
    public void onEvent(EventNamesB type, Object data) {
        String json = ((StringPair) data).keyName;
        Config answer = GsonHolder.gson().fromJson(json, Config.class);
        // An answer with neither values nor update keeps the previous config, threshold included.
        if (answer == null || (answer.values == null && answer.update == null)) return;
        config = answer;
        if (answer.update != null) {
            try {
                // The text is parsed again as a JSONObject. If that fails, the new config is still
                // kept and TrackingManager is simply not told.
                TrackingManager.getInstance().onConfigLoaded(answer.update, new JSONObject(json));
            } catch (JSONException ignored) {
            }
        }
    }
}
