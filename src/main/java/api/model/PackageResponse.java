package api.model;

import jz.a_2;
import net.renvatec.Envelope;
import net.renvatec.ProtocolTypes;

/** Asks the server to verify an in-app purchase (its JSON and signature) before it is delivered. */
public class PackageResponse extends Envelope<PackageResponse.Body> {
    public static class Body {
        @a_2("")
        public String adId;
        @a_2("")
        public String mediaUrl;
        @a_2("")
        public String packageName;
    }

    public PackageResponse() {
        type = ProtocolTypes.s2cVerifyToken;
        data = new Body();
    }
}
