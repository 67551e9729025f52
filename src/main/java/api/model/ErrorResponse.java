package api.model;

import net.renvatec.Envelope;

/** An error report to the server; it may be sent before the session is ready. */
public class ErrorResponse extends Envelope<String> {
}
