/* Stand-in for the legacy route-socket client library (see gi.SocketConnection): a push from the server. */
package iu;

public interface MessageListener {
    void onMessage(String message);
}
