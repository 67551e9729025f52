/* Stand-in for the legacy route-socket client library (see gi.SocketConnection): the socket opened. */
package gi;

import org.json.JSONObject;

public interface SocketListener {
    void onOpen(SocketConnection connection, JSONObject handshake);
}
