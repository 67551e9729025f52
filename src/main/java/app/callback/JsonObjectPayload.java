/*
 * Pairs an event name with a JSON body, which is nested as given under the json key.
 */
package app.callback;

import org.json.JSONObject;

/** An event with a JSON body. */
public class JsonObjectPayload extends Payload {

    public JsonObjectPayload(String name, JSONObject json) {
        super("name", name, "json", json);
    }
}
