/*
 * Marks the legacy session ready on the route socket's connection and publishes that state.
 * refresh republishes it on demand but stays silent until the first connection.
 */
package app.core;

import events.EventBus;
import events.EventListener;
import events.EventNamesB;

/** The legacy backend's session: READY once the route socket is open; each change is published as AD_STATE_CHANGED. */
public class LegacySession implements EventListener {

    public enum AdState { IDLE, READY }

    private static LegacySession instance;

    private AdState state = AdState.IDLE;

    public static LegacySession getInstance() {
        if (instance == null) {
            instance = new LegacySession();
            EventBus.getInstance().register(instance, EventNamesB.CONNECTED);
        }
        return instance;
    }

    /** Hands the session to its users again, where it is up. */
    public void refresh() {
        if (state == AdState.READY) EventBus.getInstance().publish(EventNamesB.AD_STATE_CHANGED, state);
    }

    @Override
    public void onEvent(EventNamesB type, Object data) {
        // Only CONNECTED is registered, so any event here means the socket is up; no shown code
        // moves the state back to IDLE.
        state = AdState.READY;
        refresh();
    }
}
