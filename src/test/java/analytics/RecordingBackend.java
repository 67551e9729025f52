/*
 * Puts an instance into Analytics' private static backend field so that tests can read each
 * payload from the public sent list. All other listener callbacks do nothing.
 */
package analytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.callback.Payload;

/** A test's analytics backend: keeps what {@link Analytics} sends it. */
public class RecordingBackend implements PauseResumeListener {
    public final List<Payload> sent = new ArrayList<>();

    /**
     * Replaces whatever backend Analytics held until the field is written again, so call it before
     * the events a test wants to capture.
     */
    public static RecordingBackend install() throws Exception {
        RecordingBackend backend = new RecordingBackend();
        Field f = Analytics.class.getDeclaredField("backend");
        f.setAccessible(true);
        f.set(null, backend);
        return backend;
    }

    /**
     * Only the payload is kept; the method name and the immediate flag are dropped.
     */
    public void sendEvent(String method, Payload payload, boolean immediate) { sent.add(payload); }
    public void onAdViewed() { }
    public void onStop() { }
    public void setEnabled(boolean enabled) { }
    public void onResume() { }
    public void onPause() { }
    public void onReset() { }
}
