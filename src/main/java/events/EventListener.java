/*
 * Both methods default to doing nothing, so a listener overrides only the one for its backend.
 */
package events;

/** Takes the events of the alt backend ({@link EventType}) and of the legacy one ({@link EventNamesB}). */
public interface EventListener {

    default void onEvent(EventType type, Object data) {
    }

    default void onEvent(EventNamesB type, Object data) {
    }
}
