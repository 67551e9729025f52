/*
 * Models a response carrying a rank, a status code, a type string and an error message in one flat
 * body.
 */
package api;

import json.Field;
import net.renvatec.Envelope;

public class TypeResponse extends Envelope<TypeResponse.TypeInfo> {

    public static class TypeInfo {
        @Field("")
        public int rank;
        @Field("")
        public int status;
        @Field("")
        public String type;
        @Field("")
        public String errorMessage;
    }

}
