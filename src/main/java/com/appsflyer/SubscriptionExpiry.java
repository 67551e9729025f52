/*
 * A plain holder with two public fields that callers fill and read.
 */
package com.appsflyer;

/** A subscription and when it ends (millis). */
public class SubscriptionExpiry {
    public String id;
    public long Hw;
}
