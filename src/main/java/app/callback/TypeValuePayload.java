/*
 * Builds a type/value body; either key is dropped when its text is null.
 */
package app.callback;

/** A typed value. */
public class TypeValuePayload extends Payload {

    public TypeValuePayload(String type, String value) {
        super("type", type, "value", value);
    }
}
