/*
 * An envelope of type s2cRegLogin whose data starts as an empty, mutable map of string pairs, so
 * entries can be added before sending.
 */
package api.model;

import java.util.HashMap;
import java.util.Map;

import net.renvatec.Envelope;
import net.renvatec.ProtocolTypes;

/** The login: asks the server for the session's config, with the device's info. Sent before the session is ready. */
public class ConfigResponse extends Envelope<Map<String, String>> {
    public ConfigResponse() {
        type = ProtocolTypes.s2cRegLogin;
        data = new HashMap<>();
    }
}
