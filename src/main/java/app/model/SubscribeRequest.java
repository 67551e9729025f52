/*
 * Model of a subscription request holding platform, app and SDK versions, locale settings, an
 * emulator flag, a start time and an app name, plus nested DeviceInfo and SessionDetails objects.
 * Fields are mapped by JsonField annotations. origin and referrer start with values from
 * StringDecoder whenever an instance is built, while every other field keeps the Java default
 * until it is set.
 */
package app.model;

import codec.StringDecoder;

import java.util.List;

import jz.JsonField;

import net.BaseModel;

public class SubscribeRequest extends BaseModel {

    @JsonField("")
    public String platform;

    @JsonField("")
    public DeviceInfo device;

    @JsonField("")
    public int appVersionCode;

    @JsonField("")
    public String sdkVersion;

    @JsonField("")
    public String locale;

    @JsonField("")
    public String origin = StringDecoder.decode(new byte[]{}, "");

    @JsonField("")
    public String referrer = StringDecoder.decode(new byte[]{}, "");

    @JsonField("")
    public SessionDetails session;

    @JsonField("")
    public boolean emulator;

    @JsonField("")
    public String language;

    @JsonField("")
    public String region;

    @JsonField("")
    public String timezone;

    @JsonField("")
    public long startedAt;

    @JsonField("")
    public String appName;

    /**
     * Groups session id and count with an event name, value and tags, a key and value pair, a
     * priority, a network, a batch size and a label.
     */
    public static class SessionDetails {
        @JsonField("")
        public String sessionId;

        @JsonField("")
        public int sessionCount;

        @JsonField("")
        public String eventName;

        @JsonField("")
        public String eventValue;

        /**
         * Stays null unless it is assigned or filled by deserialization.
         */
        @JsonField("")
        public List<String> eventTags;

        @JsonField("")
        public String key;

        @JsonField("")
        public String value;

        @JsonField("")
        public int priority;

        @JsonField("")
        public String network;

        @JsonField("")
        public int batchSize;

        @JsonField("")
        public String label;
    }

    /**
     * Device details nested inside the request: platform, model, timezone and locale.
     */
    public static class DeviceInfo {
        @JsonField("")
        public String platform;

        @JsonField("")
        public String model;

        @JsonField("")
        public String timezone;

        @JsonField("")
        public String locale;
    }
}
