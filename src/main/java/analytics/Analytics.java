/*
 * Static facade that hands app analytics events to one PauseResumeListener backend created by
 * init. Each tracking method wraps its arguments in a Payload subclass and passes it to the
 * backend's sendEvent, along with a method string and an immediate flag. init must run first:
 * while the backend field is null, every tracking method logs an error and returns, so earlier
 * events are dropped, not queued. init also starts a SessionTracker whose callbacks reset the
 * backend, pause it and report durations through MobclickAgent and sendMapEvent. The login methods
 * save account data with AppUtils on the AppContext handler, then stop the backend.
 */
package analytics;

import app.core2.AppContext;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.SessionListener;
import app.analytics.SessionTracker;
import app.callback.EventPayload;
import app.callback.JsonObjectPayload;
import app.callback.KeyValuePayload;
import app.callback.MapPayload;
import app.callback.NameValuePayload;
import app.callback.NullPayload;
import app.callback.Payload;
import app.callback.StringIntPayload;
import app.callback.TypeTargetPayload;
import app.callback.TypeValuePayload;
import app.filter.EventFilter;
import codec.StringDecoder;

public class Analytics {

    /**
     * Log tag shared by every Log and SdkLog call here, including those inside the anonymous
     * session listener and the posted runnables.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * The only backend; it stays null until the two-argument init finishes its selection step. Its
     * null state both blocks repeat setup and turns every tracking call into a logged no-op.
     * Nothing in this class sets it back to null once assigned.
     */
    private static PauseResumeListener backend;

    /**
     * Returns at once and creates no backend, so tracking calls keep being dropped until an
     * Application overload runs.
     */
    public static void init() {
        return;
    }


    /**
     * Delegates with a fixed backend name, so callers who don't pick one get the same path as the
     * two-argument form.
     */
    public static void init(Application application) {
        init(application, StringDecoder.decode(new byte[]{}, ""));
    }

    public static void init(Application application, String backendName) {
        // Runs on every call, even after setup, because it sits before the once-only guard; later
        // steps read the context back through AppContext.getContext().
        AppContext.init(application);
        if (backend == null) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Saves the setup time in milliseconds through AppUtils under a fixed key, once per
            // process, because of the guard above.
            AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
            try {
                // The tracker starts before backend is assigned, and any exception is swallowed,
                // so setup continues without session callbacks rather than aborting.
                new SessionTracker().start(application, new SessionListener() {
                    @Override
                    public void onSessionStart() {
                        if (Analytics.backend != null) {
                            // Checked for null because a session can start before the backend is
                            // assigned further down.
                            Analytics.backend.onReset();
                        }
                    }

                    @Override
                    public void onSessionEnd(String name, long start, long duration) {
                        try {
                            // The cast keeps only the low 32 bits, so a duration above
                            // Integer.MAX_VALUE milliseconds (about 24.8 days) wraps to a wrong
                            // value.
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPauseDone() {
                        // Pausing is driven from here, after the tracker reports that pauses are
                        // done, rather than from the per-activity callbacks above, which are
                        // empty.
                        Analytics.onPause();
                    }

                    @Override
                    public void onPeriodUpdate(String name, long start, long end, long duration) {
                        try {
                            // Each of the three reports below sits in its own try, so a failure in
                            // one still lets the others run.
                            MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception e) {
                        }
                        try {
                            Map<String, Object> params = new HashMap<>();
                            JSONObject json = new JSONObject();
                            json.put(StringDecoder.decode(new byte[]{}, ""), name);
                            json.put(StringDecoder.decode(new byte[]{}, ""), start);
                            json.put(StringDecoder.decode(new byte[]{}, ""), end);
                            // duration is reported in seconds
                            json.put(StringDecoder.decode(new byte[]{}, ""), duration / 1000.0d);
                            params.put(StringDecoder.decode(new byte[]{}, ""), json);
                            // Sent with immediate true and checkFilter false, so EventFilter is
                            // bypassed; the event is still dropped if the backend is not yet set.
                            // Example: a duration of 90500 ms is recorded as 90.5.
                            Analytics.sendMapEvent(StringDecoder.decode(new byte[]{}, ""), params, true, false);
                            Log.v(Analytics.TAG, StringDecoder.decode(new byte[]{}, "") + (duration / 1000.0d));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onPageEnd(String name, long start, String label, long end, long duration) {
                    }
                });
            } catch (Exception e) {
            }
            try {
                // The backend implementation is chosen by name
                if (TextUtils.equals(backendName, StringDecoder.decode(new byte[]{}, ""))) {
                    // Both branches assign an EventBatcher; the branch only changes which log
                    // message goes with backendName.
                    backend = new EventBatcher();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + backendName);
                } else {
                    backend = new EventBatcher();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + backendName);
                }
            } catch (Exception e) {
            }
            try {
                // The double-brace map is an anonymous HashMap subclass filled at construction. It
                // is queued with immediate false and checkFilter false, and this call must follow
                // the backend assignment or sendMapEvent would drop it.
                sendMapEvent(StringDecoder.decode(new byte[]{}, ""), new HashMap<String, Object>() {
                    {
                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                }, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null parameter map passes the checks in sendMapEvent and reaches MapPayload as
            // null; this one is sent immediately.
            sendMapEvent(StringDecoder.decode(new byte[]{}, ""), null, true, false);
            try {
                MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackValue(String name, String category, String action, String label, String target, double value) {
        // Forwards with null for the four extra fields.
        trackValueDetailed(name, category, action, label, target, value, null, null, null, null);
    }

    public static void trackValue(String name, String category, String action, String label, String target, float value) {
        // The float argument widens to double, so both overloads end in the same call.
        trackValueDetailed(name, category, action, label, target, value, null, null, null, null);
    }

    /**
     * Unlike the count and key methods, this one does not check for an empty name. It always sends
     * immediately, because dispatch hard-codes immediate as true.
     */
    public static void trackValueDetailed(String name, String category, String action, String label, String target, double value, String extra1, String extra2, String extra3, String extra4) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + category + StringDecoder.decode(new byte[]{}, "") + target + StringDecoder.decode(new byte[]{}, "") + value);
        dispatch(StringDecoder.decode(new byte[]{}, ""), new EventPayload(name, category, action, label, target, value, extra1, extra2, extra3, extra4));
    }

    public static void trackValueFull(String name, String category, String action, String label, String target, double value, String extra1, String extra2, String extra3, String extra4, String extra5, String extra6) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Only extra1 and extra5 are logged, but all six extras go into the payload.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + category + StringDecoder.decode(new byte[]{}, "") + target + StringDecoder.decode(new byte[]{}, "") + value + StringDecoder.decode(new byte[]{}, "") + extra1 + StringDecoder.decode(new byte[]{}, "") + extra5);
        dispatch(StringDecoder.decode(new byte[]{}, ""), new EventPayload(name, category, action, label, target, value, extra1, extra2, extra3, extra4, extra5, extra6));
    }

    public static void trackCount(String eventName, int count) {
        trackCountEvent(eventName, count, false);
    }

    /**
     * The name is logged before the empty check, so empty names show up in the log but are not
     * sent. A dispatched event is also forwarded to trackEvent.
     */
    public static void trackCountEvent(String eventName, int count, boolean immediate) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new StringIntPayload(eventName, count), immediate);
        trackEvent(eventName);
    }

    public static void trackKeyValue(String key, String value) {
        trackKeyValueEvent(key, value, false);
    }

    public static void trackKeyValueEvent(String key, String value, boolean immediate) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Logged before validation, so rejected empty keys are still visible in the log.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new NameValuePayload(key, value), immediate);
        // Only keys that end with the fixed suffix are also forwarded to trackEvent; the other
        // keys go to the backend only.
        if (key.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            trackEvent(key);
        }
    }

    public static void trackMap(String eventName, Map<String, Object> params) {
        trackMapEvent(eventName, params, false);
    }

    /**
     * Public map events always go through EventFilter; only internal callers such as init pass
     * checkFilter false to skip it.
     */
    public static void trackMapEvent(String eventName, Map<String, Object> params, boolean immediate) {
        sendMapEvent(eventName, params, immediate, true);
    }

    public static void sendMapEvent(String eventName, Map<String, Object> params, boolean immediate, boolean checkFilter) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The short-circuit means matchesParams is never called when checkFilter is false. When it
        // is called and returns false, the event is dropped and only the name is logged.
        if (!checkFilter || EventFilter.getInstance().matchesParams(eventName, params)) {
            dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new MapPayload(eventName, params), immediate);
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
    }

    public static void trackJson(String eventName, JSONObject json) {
        sendJson(eventName, json, false);
    }

    /**
     * There is no empty-name check here, unlike the map and key paths; eventName and json go to
     * JsonObjectPayload unchanged.
     */
    public static void sendJson(String eventName, JSONObject json, boolean immediate) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new JsonObjectPayload(eventName, json), immediate);
    }

    public static void trackTextEvent(String key, String value) {
        trackTextEventChecked(key, value, false);
    }

    public static void trackTextEventChecked(String key, String value, boolean immediate) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The filter always applies on this path; a rejected pair is logged by key and not sent.
        if (EventFilter.getInstance().allowPair(key, value)) {
            dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new KeyValuePayload(key, value), immediate);
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
    }

    public static void trackJsonText(String eventName, String json) {
        trackJsonTextEvent(eventName, json, false);
    }

    /**
     * The backend is checked here and again inside sendJson. Text that fails to parse prints the
     * JSONException and sends nothing.
     */
    public static void trackJsonTextEvent(String eventName, String json, boolean immediate) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            sendJson(eventName, new JSONObject(json), immediate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPairEvent(String type, String value) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + type);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Type-value events always go out immediately; callers have no batching option.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new TypeValuePayload(type, value), true);
    }

    public static void trackNamedEvent(String type, String target) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + type);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Sent immediately, like trackPairEvent, after the same empty-type check.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new TypeTargetPayload(type, target), true);
    }

    public static void flushEvents() {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Sends an empty NullPayload immediately under its own method string, so the backend
        // receives it through the same sendEvent path as real events.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new NullPayload(), true);
    }

    /**
     * Shorthand used by the trackValue methods; it always requests immediate delivery.
     */
    private static void dispatch(String method, Payload payload) {
        dispatchEvent(method, payload, true);
    }

    private static void dispatchEvent(String method, Payload payload, boolean immediate) {
        // Every event reaches the backend through this method. The field is read once into a
        // local, so the null check and the call see the same reference.
        PauseResumeListener pauseResumeListener = backend;
        if (pauseResumeListener == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else {
            pauseResumeListener.sendEvent(method, payload, immediate);
        }
    }

    /**
     * Unlike most methods here, a missing backend makes this return silently with no error log.
     */
    public static void flushQueue() {
        PauseResumeListener pauseResumeListener = backend;
        if (pauseResumeListener == null) {
            return;
        }
        pauseResumeListener.onAdViewed();
    }

    public static void onLoginSuccess(final String accountId, final String serverUrl) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // The work is posted to the AppContext handler, so this method returns before anything
            // is saved. The empty checks above guarantee serverUrl has at least one character when
            // the runnable runs.
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.appsflyer.SdkLog.v(Analytics.TAG, StringDecoder.decode(new byte[]{}, "") + accountId + StringDecoder.decode(new byte[]{}, "") + serverUrl);
                    String url = serverUrl;
                    // Drop a trailing slash
                    if (url.charAt(url.length() - 1) == '/') {
                        url = url.substring(0, url.length() - 1);
                    }
                    // The trimmed address is saved as is; the rewritten form from the next line is
                    // saved under a separate key below.
                    AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), url);
                    String replaced = url.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    com.appsflyer.SdkLog.v(Analytics.TAG, StringDecoder.decode(new byte[]{}, "") + replaced);
                    AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), accountId);
                    AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), replaced);
                    // This reads the field at run time without a null check. It was non-null when
                    // the task was posted, and no code in this class clears it.
                    Analytics.backend.onStop();
                }
            });
        }
    }

    public static void onLoginWithToken(final long uid, final String token, final String serverUrl) {
        if (backend == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else if (uid <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.appsflyer.SdkLog.v(Analytics.TAG, StringDecoder.decode(new byte[]{}, "") + uid + StringDecoder.decode(new byte[]{}, "") + serverUrl);
                    // The chained replace first trims one trailing slash, then removes one fixed
                    // substring, then swaps another. Order matters, since the second replace sees
                    // the result of the first.
                    String url = serverUrl;
                    // Drop a trailing slash before rewriting the address
                    String replaced = (url.charAt(url.length() - 1) == '/' ? url.substring(0, url.length() - 1) : url)
                            .replace(StringDecoder.decode(new byte[]{}, ""), "")
                            .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    com.appsflyer.SdkLog.v(Analytics.TAG, StringDecoder.decode(new byte[]{}, "") + replaced);
                    AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), replaced);
                    AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), uid);
                    // The uid is saved twice, as a long and as its decimal string under another
                    // key; for example, 42 is also saved as "42".
                    AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "" + uid);
                    AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), token);
                    // The backend is stopped only after all four values are saved, in the same
                    // handler task.
                    Analytics.backend.onStop();
                }
            });
        }
    }

    public static void setEnabled(boolean enabled) {
        // The requested state is logged before the null check, so it appears even when no backend
        // exists to receive it.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
        PauseResumeListener pauseResumeListener = backend;
        if (pauseResumeListener == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else {
            pauseResumeListener.setEnabled(enabled);
        }
    }

    public static void setConfigFlag(boolean flag) {
        // This writes the static flag directly, so it works before init and needs no backend.
        ReportFlags.initialized = flag;
    }

    private static void onResume() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        PauseResumeListener pauseResumeListener = backend;
        // Unlike onPause, a missing backend is ignored here without an error log.
        if (pauseResumeListener != null) {
            pauseResumeListener.onResume();
        }
    }

    private static void onPause() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        PauseResumeListener pauseResumeListener = backend;
        if (pauseResumeListener == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else {
            // Reached from the session listener's onActivityPauseDone callback.
            pauseResumeListener.onPause();
        }
    }

    public static void setLogDebug(boolean enabled) {
    }

    private static void trackEvent(String eventName) {
        try {
            // Exceptions are printed and swallowed, so a failure here cannot interrupt the count
            // or key-value calls that invoke it after their backend dispatch.
            com.appsflyer.h_2.cA(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
