/*
 * Builds a name and count body; the count is boxed, so it is always written, even when it is zero.
 */
package app.callback;

/** A counted event. */
public class StringIntPayload extends Payload {

    public StringIntPayload(String name, int count) {
        super("name", name, "count", count);
    }
}
