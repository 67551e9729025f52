/* Stand-in for the Play Install Referrer library (not served as a jar here): what the store says of the install. */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String installReferrer;
    private final long clickSeconds;
    private final long installBeginSeconds;

    /**
     * Built from three values here; the library builds ReferrerDetails from a Bundle.
     */
    public ReferrerDetails(String installReferrer, long clickSeconds, long installBeginSeconds) {
        this.installReferrer = installReferrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }
}
