/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which is not served here.
 * It keeps and logs the events it is given, in order, instead of reporting them to Umeng.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One reported event: its id, its attributes and its value (-1 where none was given). */
    public static class Event {
        public final String id;
        public final Map<String, String> attributes;
        public final int value;

        Event(String id, Map<String, ?> attributes, int value) {
            this.id = id;
            this.attributes = new HashMap<>();
            if (attributes != null) {
                for (Map.Entry<String, ?> e : attributes.entrySet()) this.attributes.put(e.getKey(), String.valueOf(e.getValue()));
            }
            this.value = value;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private static void keep(String id, Map<String, ?> attributes, int value) {
        events.add(new Event(id, attributes, value));
        Log.v("MobclickAgent", "event " + id + " " + attributes + " " + value);
    }

    public static void onEvent(Context context, String id) {
        keep(id, null, -1);
    }

    public static void onEvent(Context context, String id, String label) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("label", label);
        keep(id, attributes, -1);
    }

    public static void onEvent(Context context, String id, Map<String, String> attributes) {
        keep(id, attributes, -1);
    }

    public static void onEventValue(Context context, String id, Map<String, String> attributes, int value) {
        keep(id, attributes, value);
    }
}
