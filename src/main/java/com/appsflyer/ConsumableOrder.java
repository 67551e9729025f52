/*
 * A plain holder whose public fields callers fill and read directly.
 */
package com.appsflyer;

/** A consumable item and the order it came from. */
public class ConsumableOrder {
    public String id;
    public String orderId;
}
