/*
 * An envelope of type s2cVerifyToken. Its body holds adId, mediaUrl and packageName strings, each
 * null after construction until filled in.
 */
package api.model;

import jz.JsonField;
import net.renvatec.Envelope;
import net.renvatec.ProtocolTypes;

/** Asks the server to verify an in-app purchase (its JSON and signature) before it is delivered. */
public class PackageResponse extends Envelope<PackageResponse.Body> {
    public static class Body {
        @JsonField("")
        public String adId;
        @JsonField("")
        public String mediaUrl;
        @JsonField("")
        public String packageName;
    }

    public PackageResponse() {
        type = ProtocolTypes.s2cVerifyToken;
        data = new Body();
    }
}
