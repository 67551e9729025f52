/*
 * Builds one event body from ten or twelve named fields. The value is a boxed double, so it is
 * always written, even when it is 0. Null text fields are dropped when Payload turns the pairs
 * into JSON.
 */
package app.callback;

/** A valued event with its category, action, label, target and extras. */
public class EventPayload extends Payload {

    public EventPayload(String name, String category, String action, String label, String target, double value,
                        String extra1, String extra2, String extra3, String extra4) {
        // The ten-field form passes null for extra5 and extra6, so those two keys never appear in
        // its JSON.
        this(name, category, action, label, target, value, extra1, extra2, extra3, extra4, null, null);
    }

    public EventPayload(String name, String category, String action, String label, String target, double value,
                        String extra1, String extra2, String extra3, String extra4, String extra5, String extra6) {
        super("name", name, "category", category, "action", action, "label", label, "target", target,
                "value", value, "extra1", extra1, "extra2", extra2, "extra3", extra3, "extra4", extra4,
                "extra5", extra5, "extra6", extra6);
    }
}
