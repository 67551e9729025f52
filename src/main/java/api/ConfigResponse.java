/*
 * Holds the data shapes for a settings response. The Envelope body is a Holder with a Settings
 * object and a source string. Settings groups string-keyed maps of rule lists, label tables, loose
 * attribute maps, a rate, name lists and per-key timings. The nested classes hold only data and
 * have no methods. Other responses reuse Settings and Timing.
 */
package api;

import java.util.List;
import java.util.Map;

import json.Field;
import net.renvatec.Envelope;

public class ConfigResponse extends Envelope<ConfigResponse.Holder> {
    public static class Holder {
        /**
         * Starts as null, so readers must check it before going into settings.
         */
        @Field("")
        public Settings settings = null;

        @Field("")
        public String source = null;
    }

    public static class NameLists {
        @Field("")
        public List<NameCode> codes;

        @Field("")
        public List<NameCode> titles;
    }

    public static class NameCode {
        @Field("")
        public String code;

        @Field("")
        public String name;
    }

    public static class Settings {
        @Field("")
        public String version;

        /**
         * Maps each string key to an ordered list of ItemRule entries.
         */
        @Field("")
        public Map<String, List<ItemRule>> rules;

        @Field("")
        public Map<String, Object> extras;

        @Field("")
        public Rate rate;

        /**
         * A two-level lookup: outer key, then inner key, then label text. It starts as null.
         */
        @Field("")
        public Map<String, Map<String, String>> labels = null;

        @Field("")
        public Map<String, Object> attributes;

        /**
         * rewardsA holds ItemRule entries, which carry start, while rewardsB holds TierRule
         * entries, which carry end. The two rule types are not interchangeable.
         */
        @Field("")
        public Map<String, List<ItemRule>> rewardsA;

        @Field("")
        public Map<String, List<TierRule>> rewardsB;

        @Field("")
        public NameLists nameLists;

        @Field("")
        public Map<String, Timing> timings;
    }

    public static class Rate {
        /**
         * Holds 0.0f until a value is assigned.
         */
        @Field("")
        public float rate = 0.0f;
    }

    public static class Timing {

        /**
         * fromTime is an int but toTime is a long, so comparing them widens fromTime to a long.
         */
        @Field("")
        public int fromTime;

        @Field("")
        public long toTime;
    }

    public static class TierRule {
        @Field("")
        public String label;

        @Field("")
        public int count;

        @Field("")
        public int end;
    }

    public static class ItemRule {
        @Field("")
        public String label;

        @Field("")
        public int count;

        @Field("")
        public int start;
    }
}
