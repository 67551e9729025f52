/*
 * Models an update response. The body is UpdateInfo: flags, text fields, integer parameters, a
 * link and a ratio, plus nested objects. ConfigResponse.Settings and ConfigBase.Config are reused
 * here, and FileInfo and ZipInfo are defined below. Three fields are typed as Object, so their
 * shape is fixed only at runtime.
 */
package api;

import json.Field;
import net.renvatec.Envelope;

public class UpdateResponse extends Envelope<UpdateResponse.UpdateInfo> {
    public static class UpdateInfo {
        @Field("")
        public boolean hasUpdate;

        @Field("")
        public String description;

        @Field("")
        public String filter;

        @Field("")
        public int versionCode;

        @Field("")
        public String lang;

        @Field("")
        public String tag;

        @Field("")
        public int priority;

        @Field("")
        public int duration;

        @Field("")
        public int interval;

        @Field("")
        public int delay;

        @Field("")
        public int retries;

        @Field("")
        public int limit;

        @Field("")
        public String title;

        @Field("")
        public String subtitle;

        /**
         * Uses the same Settings type as ConfigResponse, so any code that reads settings from
         * there works here too.
         */
        @Field("")
        public ConfigResponse.Settings settings;

        @Field("")
        public String link;

        @Field("")
        public ZipInfo packageInfo;

        /**
         * payload, extraData and meta are untyped, so callers must check the runtime type before
         * casting.
         */
        @Field("")
        public Object payload;

        @Field("")
        public Object extraData;

        @Field("")
        public Object meta;

        @Field("")
        public String shortName;

        @Field("")
        public FileInfo fileInfo;

        @Field("")
        public String notes;

        @Field("")
        public String source;

        @Field("")
        public float ratio;

        /**
         * This is the Config type that ConfigBase.Config.merge takes. It starts as null, and merge
         * dereferences its argument, so check it before passing it.
         */
        @Field("")
        public ConfigBase.Config config = null;

        @Field("")
        public String summary = null;

    }

    /**
     * Describes a file by path, md5 and url, along with version and channel strings and three
     * boolean flags.
     */
    public static class FileInfo {
        @Field("")
        public String path;

        @Field("")
        public String md5;

        @Field("")
        public String url;

        @Field("")
        public String ver;

        @Field("")
        public boolean mandatory;

        @Field("")
        public boolean forced;

        @Field("")
        public String channel;

        @Field("")
        public boolean enabled;
    }

    /**
     * Pairs a checksum and a zip string with two int bounds, minCode and maxCode.
     */
    public static class ZipInfo {
        @Field("")
        public String checksum;

        @Field("")
        public int minCode;

        @Field("")
        public int maxCode;

        @Field("")
        public String zip;
    }
}
