/*
 * data is read as a plain Object, so its shape is left to whoever reads the order.
 */
package model;

import jz.JsonField;

/** The legacy backend's answer to a purchase request: an error, or the order it opened. */
public class Rewards {
    @JsonField("")
    public int errorCode;

    @JsonField("")
    public String message;

    @JsonField("")
    public Object data;
}
