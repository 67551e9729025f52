package config;

import java.util.Map;

import api.ConfigResponse;

/** The alt backend's remote config: the settings the server sent at login. */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private ConfigResponse.Holder holder;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setHolder(ConfigResponse.Holder holder) {
        this.holder = holder;
    }

    public ConfigResponse.Holder getHolder() {
        return holder;
    }

    private Object value(String key) {
        if (holder == null || holder.settings == null || holder.settings.attributes == null) return null;
        Map<String, Object> attributes = holder.settings.attributes;
        return attributes.get(key);
    }

    /** Seconds to wait between two interstitials. */
    public float getRatio() {
        return holder == null || holder.settings == null || holder.settings.rate == null ? 0f : holder.settings.rate.rate;
    }

    public boolean getEnableFunc(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        Object v = value(key);
        return v == null ? defaultValue : Boolean.parseBoolean(String.valueOf(v));
    }

    public float getNumberValue(String key, float defaultValue) {
        Object v = value(key);
        try {
            return v == null ? defaultValue : Float.parseFloat(String.valueOf(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getStringValue(String key, String defaultValue) {
        Object v = value(key);
        return v == null ? defaultValue : String.valueOf(v);
    }
}
