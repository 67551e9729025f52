/*
 * Builds a type/target body; either key is dropped when its text is null.
 */
package app.callback;

/** A typed event and its target. */
public class TypeTargetPayload extends Payload {

    public TypeTargetPayload(String type, String target) {
        super("type", type, "target", target);
    }
}
