/*
 * An envelope of type s2cConsumeIapItem. Its body holds one label string, serialized under the
 * name in its JsonField annotation.
 */
package api.model;

import jz.JsonField;
import net.renvatec.Envelope;
import net.renvatec.ProtocolTypes;

/** Tells the server that a delivered item was consumed. */
public class CountResponse extends Envelope<CountResponse.Body> {
    public static class Body {
        @JsonField("")
        public String label;
    }

    public CountResponse() {
        type = ProtocolTypes.s2cConsumeIapItem;
        data = new Body();
    }
}
