/*
 * A plain holder with four public text fields and no behaviour.
 */
package com.appsflyer;

/** A product and its price, as handed to the game. */
public class ProductPrice {
    public String id;
    public String Hf;
    public String Hg;
    public String type;
}
