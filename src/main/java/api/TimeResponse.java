/*
 * Models a response whose body carries a single integer time value.
 */
package api;

import json.Field;
import net.renvatec.Envelope;

public class TimeResponse extends Envelope<TimeResponse.TimeBody> {
    public static class TimeBody {
        @Field("")
        public int time;
    }
}
