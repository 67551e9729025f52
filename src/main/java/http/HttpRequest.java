package http;

import okhttp3.WebSocket;

/** A request to a server host: the WebSocket it opens. */
public interface HttpRequest extends WebSocket {
}
