/*
 * Reads the setting once, when the class loads; the spaces around commas are trimmed away.
 */
package com.appsflyer;

/** The alt backend's server base URLs, from the "sdk.altServers" setting (comma separated). */
public final class AltServers {

    public static String[] URLS = SdkSwitches.metaData().getString("sdk.altServers", "").split("\\s*,\\s*");

    private AltServers() {
    }
}
