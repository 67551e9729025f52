package app.callback;

/** An event with no body. */
public class NullPayload extends Payload {
}
