package com.appsflyer;

/** A product and its price, as handed to the game. */
public class b_2 {
    public String id;
    public String Hf;
    public String Hg;
    public String type;
}
