/*
 * Models a grouped listing: a status plus a list of groups, each with an id, its items, and a
 * detail that reuses ConfigResponse.Timing for a time span.
 */
package api;

import java.util.List;

import json.Field;
import net.renvatec.Envelope;

public class GroupResponse extends Envelope<GroupResponse.GroupResult> {

    public static class GroupResult {
        @Field("")
        public int status;

        @Field("")
        public List<GroupEntry> groups;
    }

    public static class GroupEntry {
        @Field("")
        public int id;

        @Field("")
        public List<GroupItem> entries;

        /**
         * Uses the Timing type from ConfigResponse, so its int fromTime and long toTime widths
         * apply here too.
         */
        @Field("")
        public ConfigResponse.Timing detail;
    }

    public static class GroupItem {
        @Field("")
        public String code;

        @Field("")
        public String value;

        @Field("")
        public String name;
    }
}
