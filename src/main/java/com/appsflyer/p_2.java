package com.appsflyer;

/** A consumable item and the order it came from. */
public class p_2 {
    public String id;
    public String orderId;
}
