/*
 * Takes the server time in milliseconds from each legacy session answer and extrapolates it with
 * the device's uptime. Each accepted reading is announced as SERVER_TIME_CHANGED. Reads and
 * updates share the object's lock, so a reader never sees a new time paired with an old uptime
 * mark.
 */
package app.sync;

import android.os.SystemClock;

import com.appsflyer.GsonHolder;

import events.EventBus;
import events.EventListener;
import events.EventNamesB;
import jz.JsonField;
import net.StringPair;

/** The legacy backend's clock: the server time (millis) its session answer carried, moved on by the device's clock. */
public class ServerTimeSync implements EventListener {

    static class Answer {
        @JsonField("")
        long serverTime;
    }

    private static ServerTimeSync instance;

    private long serverMillis;
    private long receivedAt;

    public static ServerTimeSync getInstance() {
        if (instance == null) {
            instance = new ServerTimeSync();
            EventBus.getInstance().register(instance, EventNamesB.CONVERSION_DATA);
        }
        return instance;
    }

    public synchronized long getServerTime() {
        if (receivedAt == 0) return System.currentTimeMillis();
        return serverMillis + SystemClock.elapsedRealtime() - receivedAt;
    }

    @Override
    public void onEvent(EventNamesB type, Object data) {
        Answer answer = GsonHolder.gson().fromJson(((StringPair) data).keyName, Answer.class);
        // An answer without a positive serverTime is ignored, so answers carrying only other
        // fields never reset the clock.
        if (answer == null || answer.serverTime <= 0) return;
        synchronized (this) {
            serverMillis = answer.serverTime;
            receivedAt = SystemClock.elapsedRealtime();
        }
        // This is published once both fields are updated and the lock is released.
        EventBus.getInstance().publish(EventNamesB.SERVER_TIME_CHANGED, null);
    }
}
