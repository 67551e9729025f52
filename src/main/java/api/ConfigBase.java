/*
 * Models a server payload carrying one Config and merges it into an existing Config. The Envelope
 * body is a Wrapper holding the Config, and Config.merge overlays a second Config field by field,
 * treating sentinel defaults as "not set". The enabled flag is read from an optional JSONObject
 * when one is passed, and otherwise comes from the other Config. Tag compares by id alone and
 * checks its expiry against synced server time.
 */
package api;

import android.text.TextUtils;

import java.util.List;

import app.core3.ServerTimeSync;
import json.Field;
import codec.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;
import net.renvatec.Envelope;

public class ConfigBase extends Envelope<ConfigBase.Wrapper> {
    public static class Wrapper {
        @Field("")
        public Config config;
    }

    public static class Config {
        @Field("")
        public List<Tag> tags;

        /**
         * Integer.MIN_VALUE is the "not set" marker that merge tests for, so a payload can never
         * push that exact value through merge.
         */
        @Field("")
        public int priority = Integer.MIN_VALUE;

        /**
         * merge skips 0.0f, so a real zero from the other Config cannot replace a non-zero scale.
         */
        @Field("")
        public float scale = 0.0f;

        @Field("")
        public boolean enabled;

        @Field("")
        public String keyword;

        /**
         * -1.0f means unset; merge copies any value of 0.0f or more, so, unlike scale, zero does
         * override.
         */
        @Field("")
        public float minRatio = -1.0f;

        /**
         * other must not be null, since every branch reads it. Example: this.priority=5 with
         * other.priority=MIN_VALUE stays 5, and other.priority=3 gives 3.
         */
        public void merge(Config other, JSONObject comma) {
            // The list reference from other replaces this list outright; the elements are not
            // combined.
            if (other.tags != null) {
                this.tags = other.tags;
            }

            if (other.priority != Integer.MIN_VALUE) {
                this.priority = other.priority;
            }

            if (other.scale != 0.0f) {
                this.scale = other.scale;
            }

            // When a JSONObject is given, it alone decides enabled and other.enabled is ignored.
            if (comma != null) {
                try {
                    // getBoolean throws JSONException if the decoded key is absent or not a
                    // boolean.
                    boolean enabled = comma.getBoolean(StringDecoder.decode(new byte[]{}, ""));
                    if (enabled != this.enabled) {
                        this.enabled = enabled;
                    }
                } catch (JSONException e) {
                    // On failure, enabled keeps its old value and merging goes on to minRatio.
                    e.printStackTrace();
                }
            } else {
                // With no JSONObject, enabled can only go from false to true. For example,
                // this=true with other=false stays true.
                if (!this.enabled && other.enabled != this.enabled) {
                    this.enabled = other.enabled;
                }
            }

            if (other.minRatio >= 0.0f) {
                this.minRatio = other.minRatio;
            }
        }
    }

    public static class Tag {
        @Field("")
        public String id;

        @Field("")
        public String keyword;

        @Field("")
        public String name;

        @Field("")
        public int count;

        @Field("")
        public int expireSeconds;

        // Zero means the tag never expires; otherwise it is valid until the given server time.
        public boolean isValid() {
            if (expireSeconds == 0) {
                return true;
            }

            // The 1000L turns the product into a long, so 2000000000 seconds gives 2000000000000
            // ms without int overflow. A tag whose expiry equals the server time already counts as
            // invalid.
            return !(expireSeconds * 1000L <= ServerTimeSync.getInstance().getServerTimeMillis());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Tag item = (Tag) o;
            // Tags match on id alone, so equal ids with different counts still compare equal.
            // TextUtils.equals treats two null ids as equal.
            return TextUtils.equals(item.id, id);
        }

        @Override
        public int hashCode() {
            // This agrees with equals: a null id hashes to 0, and any other id uses its string
            // hash.
            return id != null ? id.hashCode() : 0;
        }
    }
}
