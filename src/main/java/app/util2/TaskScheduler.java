/*
 * Holds one shared instance that records the activity and container it was attached to, plus a
 * started flag; nothing here reads them back.
 */
package app.util2;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Where start-up work that needs the game's view (attached on the first resume) and the game's
 * script (started by NativeBridge.init) would run. This layer schedules no such work: it keeps the
 * view and whether the game has started.
 */
public class TaskScheduler {

    private static final TaskScheduler instance = new TaskScheduler();

    private Activity activity;
    private ViewGroup container;
    private boolean started;

    public static TaskScheduler getInstance() {
        return instance;
    }

    /**
     * Each call replaces the references kept before, so the last activity attached is the one
     * held.
     */
    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void start() {
        started = true;
    }
}
