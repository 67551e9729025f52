/*
 * Holds the user config the alt backend sends, merging each later update into the first one kept.
 * The ad opt-out, the store parameter and the interstitial scale are all answered from it.
 */
package config;

import analytics2.ActivityTracker;
import analytics2.AdEventBroker;
import api.ConfigBase;

/** The alt backend's user config: the tags (subscriptions) and switches the server sent. */
public class ConfigStoreA {

    private static final ConfigStoreA instance = new ConfigStoreA();

    public ConfigBase.Config config;

    public static ConfigStoreA getInstance() {
        return instance;
    }

    /** Takes the server's config, merged into what it sent before. */
    public void update(ConfigBase.Config update) {
        // The first update is kept as the very object passed in, and later ones are folded into it
        // through merge.
        if (config == null) config = update;
        else config.merge(update, null);
    }

    /** Whether the user is opted out of personalised ads. */
    public boolean isEnabled() {
        return config != null && config.enabled;
    }

    /** The user's store parameter. */
    public String getStringValue() {
        return config == null ? null : config.keyword;
    }

    /** The share of interstitials shown: all until the server sets a scale. */
    public float getFloatValue() {
        // A scale of 0 also reads as 1.
        return config == null || config.scale == 0f ? 1f : config.scale;
    }

    /** Before the server's config arrives, tells the game the opt-out it has. */
    public void sync() {
        // With no config yet, isEnabled is false, so this always tells the game false, and only
        // once the activity tracker is ready.
        if (config == null && ActivityTracker.getInstance().ready) {
            AdEventBroker.getInstance().setOptOut(isEnabled());
        }
    }
}
