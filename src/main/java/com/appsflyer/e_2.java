package com.appsflyer;

/** A subscription and when it ends (millis). */
public class e_2 {
    public String id;
    public long Hw;
}
