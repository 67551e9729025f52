/*
 * Turns an event's parameter map into a JSON object nested under params, built once when the
 * payload is constructed.
 */
package app.callback;

import java.util.Map;

import org.json.JSONObject;

/** An event with its parameters (which may be null). */
public class MapPayload extends Payload {

    public MapPayload(String name, Map<String, Object> params) {
        // A null map leaves the params key out of the body altogether.
        super("name", name, "params", params == null ? null : new JSONObject(params));
    }
}
