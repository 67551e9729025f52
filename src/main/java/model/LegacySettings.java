/*
 * Holds the legacy consent update; fromJson copies forced from the newer update, so the last
 * update received decides.
 */
package model;

import org.json.JSONObject;

import jz.JsonField;

/** The legacy backend's settings. */
public class LegacySettings {

    /** The consent setting the server sent: whether the user is to be treated as opted out. */
    public static class Update {
        @JsonField("")
        public boolean forced;

        /** Takes a newer update (the twin of api.ConfigBase.Config.merge). */
        public void fromJson(Update other, JSONObject json) {
            this.forced = other.forced;
        }
    }
}
