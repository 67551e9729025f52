/*
 * Builds a key/value body; a null value leaves only the key in the JSON.
 */
package app.callback;

/** A key and its text. */
public class KeyValuePayload extends Payload {

    public KeyValuePayload(String key, String value) {
        super("key", key, "value", value);
    }
}
