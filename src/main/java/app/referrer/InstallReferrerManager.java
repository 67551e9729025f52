/*
 * Singleton that connects to the Play Install Referrer service and reads the referrer. On success
 * it sends selected query parameters as an event, reports the referrer to analytics, stores it
 * through AppHelper and notifies the listener. Each setup callback ends its connection.
 * Disconnects trigger reconnects counted in static state shared by every init call.
 * handleStoredReferrer later re-reports the saved value without connecting.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.SdkContext;

import analytics.Analytics;

import app.util2.AppHelper;
import app.util2.EventTracker;

import codec.StringDecoder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerManager {
    /**
     * Replaced on every init call; both callbacks end whichever client this field holds at that
     * moment.
     */
    private InstallReferrerClient client;
    /**
     * Null until setListener is called; a referrer found before then is never replayed to a
     * listener set later.
     */
    private ReferrerListener listener;
    /**
     * Created once and reused, so that removeCallbacks can cancel the same instance that was
     * posted.
     */
    private Runnable runnable = null;

    /**
     * The no-argument constructor binds to the Looper of the thread that initialises this class,
     * and it throws if that thread has none.
     */
    private static final Handler handler =new Handler();
    public static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final InstallReferrerManager INSTANCE = new InstallReferrerManager();
    }

    public static InstallReferrerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static and never reset here, so these values persist across init calls for the life of the
     * process.
     */
    private static boolean referrerHandled = false;
    private static int retryCount = 0;

    private InstallReferrerManager() { }

    public void init(final Context context) {
        if (context.isRestricted()) {
            return;
        }

        // The application context keeps the client from holding a shorter-lived context.
        client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                        {
                            try {
                                ReferrerDetails response = client.getInstallReferrer();
                                final long begin = response.getInstallBeginTimestampSeconds();
                                final long click = response.getReferrerClickTimestampSeconds();
                                // Zero in both timestamps is read as no install data. For example,
                                // begin 0 and click 0 skip the referrer entirely.
                                if (begin > 0 || click > 0) {
                                    String referrer = response.getInstallReferrer();
                                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrer);
                                    // A null or empty referrer leaves referrerHandled false, so a
                                    // later disconnect retries immediately.
                                    if (!TextUtils.isEmpty(referrer)) {
                                        onReferrerFound(context.getApplicationContext(), referrer);
                                        // This is set only after onReferrerFound returns. An
                                        // exception from storing the referrer or from the listener
                                        // jumps to the catch below and leaves it false.
                                        referrerHandled = true;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                    default:
                        break;
                }

                // This runs after every response code, including OK, so each connection serves a
                // single read.
                if (client != null) {
                    client.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (client != null) {
                    client.endConnection();
                }

                // Reconnect at once for the first 100 attempts, then every three minutes until 120.
                if (!referrerHandled && retryCount < 100) {
                    // Recursive init builds a new client and a new connection.
                    retryCount++;
                    init(context.getApplicationContext());
                } else {
                    // This branch is also taken once a referrer has been handled. For example,
                    // after 100 immediate attempts, counts 101 to 119 each post a delayed
                    // reconnect, and the increment that reaches 120 cancels any pending one and
                    // stops.
                    retryCount++;
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }

                    if (runnable == null) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    handler.postDelayed(runnable, 180000);
                }
            }
        });
    }

    public void setListener(ReferrerListener listener) {
        this.listener = listener;
    }

    public String getInstallReferrer() {
        // Falls back to an empty string when nothing has been stored.
        return AppHelper.getString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Does nothing when no referrer has been saved.
     */
    public void handleStoredReferrer() {
        String referrer = getInstallReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            reportReferrer(referrer);
        }
    }

    private void reportReferrer(String referrer) {
        // Analytics failures are swallowed so reporting never aborts the caller.
        try {
            Analytics.trackPairEvent(StringDecoder.decode(new byte[]{}, ""), referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameter tracking is isolated by its own catch, but exceptions from storing the referrer or
     * from the listener propagate to the caller.
     */
    private void onReferrerFound(Context context, String referrer) {
        try {
            trackReferrerParams(context, referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportReferrer(referrer);
        AppHelper.setString(context, StringDecoder.decode(new byte[]{}, ""), referrer);
        if (listener != null) {
            listener.onReferrerReceived(referrer);
        }
    }

    private void trackReferrerParams(Context context, String referrer) {
        // Wrap the referrer in a URI so its query parameters can be read.
        String fakeUrl = StringDecoder.decode(new byte[]{}, "") + context.getPackageName() + StringDecoder.decode(new byte[]{}, "") + referrer;
        // Uri.parse does no validation, so a malformed referrer yields missing parameters rather
        // than an exception.
        Uri uri = Uri.parse(fakeUrl);

        String[] params = {
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        };

        // Insertion order follows params, and keys without a value are simply absent.
        Map<String, String> paramMap = new LinkedHashMap<>();
        for (String key : Arrays.asList(params)) {
            collectParam(uri, key, paramMap);
        }

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }

        // The event is sent even when no parameter matched and the map is empty.
        EventTracker.onEvent(context, StringDecoder.decode(new byte[]{}, ""), paramMap);
    }

    private void collectParam(Uri uri, String key, Map<String, String> map) {
        // Returns the first decoded value for the key. For example, with a query a=&b=1 only b is
        // kept.
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
