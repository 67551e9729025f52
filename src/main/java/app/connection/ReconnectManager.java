/*
 * Decides when to call AltSession's connect, driven by EventBus events and main-looper Handler
 * timers. A FAILED action schedules a retry with exponential backoff, while network changes,
 * reconnect requests and retryNow try immediately. blockFor suspends all attempts for a given
 * number of seconds, after which unblockRunnable clears the block, resets the backoff and tries
 * again. Every attempt goes through tryConnect, which proceeds only when not blocked, in
 * foreground and with a network available. init must run first to subscribe and to capture the
 * starting network state.
 */
package app.connection;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.SdkContext;

import events.EventBus;
import events.EventListener;
import events.EventType;

import app.util2.DeviceChecks;

import app.core3.KeywordFilter;

import analytics.Analytics;

public class ReconnectManager implements EventListener {

    private static ReconnectManager instance;


    public static ReconnectManager getInstance() {
        if (instance == null) {
            instance = new ReconnectManager();
        }

        return instance;
    }

    /**
     * Bound to the main looper, so both runnables run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean reconnectScheduled = false;
    private int attempts = 0;
    /**
     * The current retry delay in seconds: 1 after a reset, then doubled by scheduleRetry.
     */
    private int backoffSeconds = 1;
    private boolean networkReady;
    private int lastConnectionType;

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    Runnable unblockRunnable = new Runnable() {
        @Override
        public void run() {
            // The block is cleared first because tryConnect returns at once while blockSeconds is
            // non-zero.
            blockSeconds = 0;
            reset();
            tryConnect();
        }
    };
    /**
     * Any non-zero value means blocked. The number itself is used only to time the unblock.
     */
    private int blockSeconds;

    public void init() {
        EventBus.getInstance().subscribe(this, EventType.NETWORK_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.ACTION_STATE);
        EventBus.getInstance().subscribe(this, EventType.RECONNECT_REQUESTED);
        EventBus.getInstance().subscribe(this, EventType.APP_FOREGROUND);

        networkReady = DeviceChecks.isNetworkAvailable(SdkContext.getContext());
        lastConnectionType = DeviceChecks.getConnectionType(SdkContext.getContext());

        reset();
    }

    public void reset() {
        mHandler.removeCallbacks(mRunnable);
        reconnectScheduled = false;
        attempts = 0;
        backoffSeconds = 1;
    }

    @Override
    public void onEvent(EventType event, Object data) {
        switch (event) {
            case NETWORK_CHANGED:
                // The payload must be a Boolean for NETWORK_CHANGED and an ActionType for
                // ACTION_STATE. A null Boolean fails when it is unboxed, and a wrong type fails
                // the cast.
                onNetworkChanged((boolean) data);
                break;

            case ACTION_STATE:
                handleState((AltSession.ActionType) data);
                break;

            case RECONNECT_REQUESTED:
                reconnectIfNeeded();
                break;

            case APP_FOREGROUND:
                onAppForeground();
                break;
        }
    }

    private void onAppForeground() {
    }

    private void reconnectIfNeeded() {
        // A manager that already reports ready needs no new connection.
        if (AltSession.getManager().isReady()) {
            return;
        }

        tryConnect();
    }

    private void handleState(AltSession.ActionType state) {
        switch (state) {
            case FAILED:
                if (KeywordFilter.getInstance().isTestMode()) {
                    // In test mode, Analytics is switched off before the retry is scheduled.
                    Analytics.setEnabled(false);
                }
                scheduleRetry();
                break;

            case RESET:
                // RESET clears the backoff state and also lifts any block.
                reset();
                blockSeconds = 0;
                break;
        }
    }

    private void scheduleRetry() {
        if (isBlocked()) {
            return;
        }

        // The ordinal switch below depends on the declaration order of AltSession.ActionType, so
        // reordering that enum changes which states get a retry.
        AltSession.ActionType c = AltSession.getManager().currentAction();

        // the states at these positions get no retry
        switch (c.ordinal()) {
            case 1:
            case 3:
            case 5:
                return;
        }

        // Worked delays: attempt 1 waits 1 s, attempt 2 waits 2 s, attempt 3 waits 4 s, and so on
        // to attempt 6 at 32 s. Attempt 7 would be 64 s, which is capped to 60 s and stays there
        // until reset.
        attempts++;

        // the delay doubles from the second attempt on, up to 60 seconds
        if (attempts > 1) {
            backoffSeconds = backoffSeconds * 2;
            if (backoffSeconds > 60) {
                backoffSeconds = 60;
            }
        }

        // The pending retry is removed before posting, so at most one retry is queued.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, backoffSeconds * 1000);
    }

    private void tryConnect() {
        if (isBlocked()) {
            return;
        }

        if (!SdkContext.inForeground) {
            return;
        }

        if (!DeviceChecks.isNetworkAvailable(SdkContext.getContext())) {
            return;
        }

        // A connect is happening now, so any queued retry is dropped.
        mHandler.removeCallbacks(mRunnable);
        AltSession.getManager().connect();
    }

    private void onNetworkChanged(boolean isAvailable) {
        int connType = DeviceChecks.getConnectionType(SdkContext.getContext());

        boolean available = isAvailable;

        if (available) {
            // Only an available network can trigger a reconnect: when it was previously
            // unavailable, when the connection type changed, or when the manager reports a pending
            // change. Losing the network only records the new state.
            if (available != networkReady || connType != lastConnectionType || AltSession.getManager().hasPendingChange()) {
                reset();
                tryConnect();
            }
        }

        networkReady = available;

        // The connection type is read again here rather than reusing connType.
        lastConnectionType = DeviceChecks.getConnectionType(SdkContext.getContext());
    }

    public void blockFor(int seconds) {
        blockSeconds = seconds;
        mHandler.removeCallbacks(unblockRunnable);
        // seconds is converted to milliseconds. A new call replaces any earlier unblock timer, and
        // blockFor(0) leaves nothing blocked and posts an immediate unblock.
        mHandler.postDelayed(unblockRunnable, blockSeconds * 1000);
    }

    boolean isBlocked() {
        return blockSeconds != 0;
    }

    public void retryNow() {
        // This uses the network state cached at init or at the last NETWORK_CHANGED event, not a
        // fresh check.
        if (!networkReady) {
            return;
        }

        reset();
        tryConnect();
    }
}
