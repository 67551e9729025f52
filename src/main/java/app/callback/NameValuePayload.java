/*
 * Builds a name/value body; a null name or value drops that key.
 */
package app.callback;

/** A named value. */
public class NameValuePayload extends Payload {

    public NameValuePayload(String name, String value) {
        super("name", name, "value", value);
    }
}
