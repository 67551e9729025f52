/* Stand-in for the Play Install Referrer library (not served as a jar here): the listener of a connection. */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
