/*
 * Models a response body that is a list of entries, each pairing an integer id with an integer
 * page count.
 */
package api;

import java.util.List;

import json.Field;
import net.renvatec.Envelope;

public class IdListResponse extends Envelope<IdListResponse.IdList> {

    public static class IdList {
        @Field("")
        public List<IdEntry> items;
    }

    public static class IdEntry {
        @Field("")
        public int id;

        @Field("")
        public int pageCount;
    }
}
