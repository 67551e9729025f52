package com.appsflyer;

/** The alt backend's server base URLs, from the "sdk.altServers" setting (comma separated). */
public final class i_2 {

    public static String[] HC = d_2.metaData().getString("sdk.altServers", "").split("\\s*,\\s*");

    private i_2() {
    }
}
