/*
 * Keeps one server time reading together with the device's uptime at that moment and extrapolates
 * from the pair. Later changes to the device's wall clock therefore don't shift the result.
 */
package app.core3;

import android.os.SystemClock;

/** The alt backend's server clock: the last server time heard, moved on by the device's clock since. */
public class ServerTimeSync {

    private static final ServerTimeSync instance = new ServerTimeSync();

    private long serverMillis;
    private long receivedAt;

    public static ServerTimeSync getInstance() {
        return instance;
    }

    public synchronized void update(long serverTimeMillis) {
        serverMillis = serverTimeMillis;
        receivedAt = SystemClock.elapsedRealtime();
    }

    /** The server's time now; the device's own clock until the server has told its time. */
    public synchronized long getServerTimeMillis() {
        if (receivedAt == 0) return System.currentTimeMillis();
        // For example, if 1,000,000 ms was received, then 5,000 ms of uptime later this returns
        // 1,005,000.
        return serverMillis + SystemClock.elapsedRealtime() - receivedAt;
    }
}
