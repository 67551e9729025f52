/*
 * Takes the uid and session start time from each legacy session answer that has a uid. It keeps
 * both for later reads and passes the uid to TrackingManager as the device id.
 */
package app.tracking;

import com.appsflyer.GsonHolder;

import events.EventBus;
import events.EventListener;
import events.EventNamesB;
import jz.JsonField;
import net.StringPair;

/** The legacy backend's user: its id and the time its session began, from the session answer; the id is handed to the game. */
public class SessionManager implements EventListener {

    static class Answer {
        @JsonField("")
        String uid;
        @JsonField("")
        long timestamp;
    }

    private static SessionManager instance;

    private String uid;
    private long timestamp;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
            EventBus.getInstance().register(instance, EventNamesB.CONVERSION_DATA);
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void onEvent(EventNamesB type, Object data) {
        Answer answer = GsonHolder.gson().fromJson(((StringPair) data).keyName, Answer.class);
        // An answer without a uid is ignored whole, so the timestamp is never updated on its own.
        if (answer == null || answer.uid == null) return;
        uid = answer.uid;
        // A missing timestamp becomes 0 here, since the field is a primitive long.
        timestamp = answer.timestamp;
        TrackingManager.getInstance().setDeviceId(uid);
    }
}
