/*
 * Keeps a flat array of alternating keys and values and writes it out as one JSON object each time
 * toJson is called; subclasses only choose the pairs.
 */
package app.callback;

import org.json.JSONException;
import org.json.JSONObject;

/** The body of one analytics event, as the backend posts it: name/value pairs, null values left out. */
public abstract class Payload {

    /**
     * Even positions hold keys and odd positions hold values: the key is at i, its value at i + 1.
     */
    private final Object[] pairs;

    protected Payload(Object... pairs) {
        this.pairs = pairs;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            // putOpt skips a pair whose value is null, so an absent field is left out rather than
            // written as JSON null.
            json.putOpt((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }
}
