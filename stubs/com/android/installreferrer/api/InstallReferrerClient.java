/*
 * Stand-in for the Play Install Referrer library (not served as a jar here). There is no Play Store
 * on this machine: a connection answers SERVICE_UNAVAILABLE unless a test's own call set the store's
 * answer (setStoreAnswer) or asked for the service to drop the next connections (disconnectNext).
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public static class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }

    public static class Builder {
        Builder(Context context) {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    private static ReferrerDetails storeAnswer;
    private static int disconnects;
    public static int connections;

    /** For tests: the referrer the store holds for this install (null: none). */
    public static void setStoreAnswer(ReferrerDetails details) {
        storeAnswer = details;
    }

    /** For tests: the next {@code count} connections drop before they are set up. */
    public static void disconnectNext(int count) {
        disconnects = count;
    }

    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        connections++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (disconnects > 0) {
                disconnects--;
                listener.onInstallReferrerServiceDisconnected();
                return;
            }
            connected = storeAnswer != null;
            listener.onInstallReferrerSetupFinished(connected ? InstallReferrerResponse.OK
                    : InstallReferrerResponse.SERVICE_UNAVAILABLE);
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) throw new IllegalStateException("not connected");
        return storeAnswer;
    }

    public void endConnection() {
        connected = false;
    }
}
