/*
 * Keeps the holder the alt backend sent at login in one shared instance and reads typed values out
 * of its attribute map. Until setHolder runs, every getter gives its default, and a later call
 * replaces the whole holder.
 */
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

    /**
     * Null when the holder, its settings or its attribute map is missing, so every getter then
     * falls back to its default.
     */
    private Object value(String key) {
        if (holder == null || holder.settings == null || holder.settings.attributes == null) return null;
        Map<String, Object> attributes = holder.settings.attributes;
        return attributes.get(key);
    }

    /** Seconds to wait between two interstitials. */
    public float getRatio() {
        // Zero when any link on the way to the rate is missing.
        return holder == null || holder.settings == null || holder.settings.rate == null ? 0f : holder.settings.rate.rate;
    }

    public boolean getEnableFunc(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return asBoolean(value(key), defaultValue);
    }

    public float getNumberValue(String key, float defaultValue) {
        return asNumber(value(key), defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return asString(value(key), defaultValue);
    }

    /** A config value as a boolean, number or text; the default where it is missing or no number. */
    public static boolean asBoolean(Object v, boolean defaultValue) {
        // Any non-null value goes through its text and is true only for "true" in any case, so 1
        // or "yes" gives false, not the default.
        return v == null ? defaultValue : Boolean.parseBoolean(String.valueOf(v));
    }

    public static float asNumber(Object v, float defaultValue) {
        try {
            // A number or numeric text such as "2.5" gives 2.5f, while text like "abc" falls back
            // to the default.
            return v == null ? defaultValue : Float.parseFloat(String.valueOf(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String asString(Object v, String defaultValue) {
        return v == null ? defaultValue : String.valueOf(v);
    }
}
