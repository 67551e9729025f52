package api.model;

import jz.a_2;
import net.renvatec.Envelope;
import net.renvatec.ProtocolTypes;

/** Asks the server to verify a subscription's purchase token. */
public class OrderResponse extends Envelope<OrderResponse.Body> {
    public static class Body {
        @a_2("")
        public String orderId;
        @a_2("")
        public String packageName;
        @a_2("")
        public String appId;
        @a_2("")
        public String token;
    }

    public OrderResponse() {
        type = ProtocolTypes.s2cIapVerifyToken;
        data = new Body();
    }
}
