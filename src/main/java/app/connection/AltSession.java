/*
 * Keeps the alt connection as one state value and turns socket events into state changes.
 * connect() moves to CONNECTING and opens the socket. An opened socket starts the login through
 * MessageHandler, which reports back through onLoggedIn or onBlocked. A closed or failed socket
 * moves to FAILED.
 */
package app.connection;

import app.core3.MessageHandler;

import events.EventBus;
import events.EventListener;
import events.EventType;

/**
 * The alt backend's session: connecting, logged in (READY) or failed. Each change is published as
 * ACTION_STATE; RESET tells the reconnect logic that a login went through.
 */
public class AltSession implements EventListener {

    /** The session's states; the reconnect logic retries none at positions 1, 3 and 5. */
    public enum ActionType { IDLE, CONNECTING, FAILED, READY, RESET, BLOCKED }

    /**
     * The instance is created lazily, and the socket listeners are registered at the same moment,
     * before connect() can open the socket.
     */
    private static AltSession instance;

    private ActionType action = ActionType.IDLE;
    private boolean pendingChange;

    public static AltSession getInstance() {
        if (instance == null) {
            instance = new AltSession();
            EventBus.getInstance().register(instance, EventType.SOCKET_OPENED);
            EventBus.getInstance().register(instance, EventType.SOCKET_CLOSED);
            EventBus.getInstance().register(instance, EventType.SOCKET_ERROR);
        }
        return instance;
    }

    public static AltSession getManager() {
        return getInstance();
    }

    public boolean isReady() {
        return action == ActionType.READY;
    }

    public ActionType currentAction() {
        return action;
    }

    /** Whether a refresh was asked for while the session was down. */
    public boolean hasPendingChange() {
        return pendingChange;
    }

    /**
     * Every stored change goes through here, so ACTION_STATE listeners see each transition, a
     * repeated READY included.
     */
    private void set(ActionType next) {
        action = next;
        EventBus.getInstance().publish(EventType.ACTION_STATE, next);
    }

    public void connect() {
        set(ActionType.CONNECTING);
        WebSocketClient.getInstance().connect();
    }

    /** The server accepted the login. */
    public void onLoggedIn() {
        // RESET is published without being stored, so currentAction never returns it; READY
        // follows straight after, which is what answers a pending refresh.
        pendingChange = false;
        EventBus.getInstance().publish(EventType.ACTION_STATE, ActionType.RESET);
        set(ActionType.READY);
    }

    /** The server asked the client to stay away for a while. */
    public void onBlocked(int seconds) {
        set(ActionType.BLOCKED);
        ReconnectManager.getInstance().blockFor(seconds);
    }

    /** Hands the session's config to its users again; asked while down, on the next login. */
    public void refresh() {
        // Re-publishing READY is what hands the config out again; the state itself stays
        // unchanged.
        if (isReady()) set(ActionType.READY);
        else pendingChange = true;
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // A close or error while BLOCKED keeps BLOCKED, so the wait set by onBlocked is not turned
        // into a failure.
        if (type == EventType.SOCKET_OPENED) MessageHandler.getInstance().login();
        else if (action != ActionType.BLOCKED) set(ActionType.FAILED);
    }
}
