/*
 * An envelope of type s2cIapVerifyToken. Its body carries order id, package name, app id and token
 * as public strings mapped by JsonField. All of them are null until set.
 */
package api.model;

import jz.JsonField;
import net.renvatec.Envelope;
import net.renvatec.ProtocolTypes;

/** Asks the server to verify a subscription's purchase token. */
public class OrderResponse extends Envelope<OrderResponse.Body> {
    public static class Body {
        @JsonField("")
        public String orderId;
        @JsonField("")
        public String packageName;
        @JsonField("")
        public String appId;
        @JsonField("")
        public String token;
    }

    public OrderResponse() {
        type = ProtocolTypes.s2cIapVerifyToken;
        data = new Body();
    }
}
