/*
 * The part the two game-server stand-ins share (a game's server is not rebuilt here): a loopback
 * MockWebServer that upgrades every path to a WebSocket, greets a new socket where the protocol
 * wants it, keeps each JSON frame it receives and sends back the answer computed from it, and any
 * push that frame calls for.
 */
package servers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

abstract class SocketServer {

    final MockWebServer server = new MockWebServer();
    /** Every frame received, in order. */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());

    SocketServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket socket, Response response) {
                        String greeting = greeting();
                        if (greeting != null) socket.send(greeting);
                    }

                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        try {
                            JSONObject frame = new JSONObject(text);
                            received.add(frame);
                            socket.send(answer(frame));
                            String push = push(frame);
                            if (push != null) socket.send(push);
                        } catch (JSONException e) {
                            socket.close(1003, "not JSON");
                        }
                    }
                });
            }
        });
    }

    /** The first frame of a new socket, or null. */
    String greeting() {
        return null;
    }

    abstract String answer(JSONObject frame) throws JSONException;

    /** A frame the server sends of itself after the answer, or null. */
    String push(JSONObject frame) throws JSONException {
        return null;
    }

    public void start(int port) throws Exception {
        server.start(port);
    }

    public void shutdown() throws Exception {
        server.shutdown();
    }
}
