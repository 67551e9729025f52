/*
 * Passes game events and timed values to MobclickAgent, replacing a null attribute map with an
 * empty one so the agent always gets a map.
 */
package app.util2;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Umeng-style counters and durations, handed on to {@link MobclickAgent}. */
public class EventTracker {

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        MobclickAgent.onEvent(context, eventId, attributes == null ? new HashMap<>() : attributes);
    }

    /** Reports a duration as a value in whole units of {@code unitMs} (e.g. 60000: minutes). */
    public static void recordDuration(Context context, String eventId, Map<String, String> attributes, int durationMs, int unitMs) {
        // Integer division truncates: 150000 ms with a 60000 ms unit reports 2, and a unitMs of
        // zero throws ArithmeticException.
        MobclickAgent.onEventValue(context, eventId, attributes == null ? new HashMap<>() : attributes, durationMs / unitMs);
    }
}
