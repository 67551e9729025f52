/*
 * Keeps listeners per event type in one shared instance and delivers published events to them. A
 * publish from another thread is re-posted to the main looper; on the main thread it delivers at
 * once.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The one event bus: listeners are told on the main thread, in the order they registered. */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final Map<Enum<?>, List<EventListener>> listeners = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return instance;
    }

    public void register(EventListener listener, Enum<?> type) {
        List<EventListener> list = listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        // Registering the same listener twice for one type is ignored, as judged by equals.
        if (!list.contains(listener)) list.add(listener);
    }

    public void subscribe(EventListener listener, Enum<?> type) {
        register(listener, type);
    }

    public void publish(Enum<?> type, Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> publish(type, data));
            return;
        }
        List<EventListener> list = listeners.get(type);
        if (list == null) return;
        for (EventListener listener : list) {
            // The copy-on-write list lets a listener register during delivery, and it joins the
            // next publish, not this one. The class of the type picks which onEvent overload runs.
            if (type instanceof EventType) listener.onEvent((EventType) type, data);
            else listener.onEvent((EventNamesB) type, data);
        }
    }
}
