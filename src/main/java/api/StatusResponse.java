/*
 * Models a status code returned together with a ConfigBase.Tag, so that tag's id-based equality
 * and expiry check apply to it.
 */
package api;

import json.Field;
import net.renvatec.Envelope;

public class StatusResponse extends Envelope<StatusResponse.StatusBody> {

    public static class StatusBody {
        @Field("")
        public int status;

        @Field("")
        public ConfigBase.Tag config;
    }
}
