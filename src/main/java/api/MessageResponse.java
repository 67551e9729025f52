/*
 * Models a response whose body carries a single message string.
 */
package api;

import json.Field;
import net.renvatec.Envelope;

public class MessageResponse extends Envelope<MessageResponse.Data> {

    public static class Data {
        @Field("")
        public String message;
    }
}
