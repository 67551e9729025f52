/*
 * Same shape as the other legacy answers: errorCode and message under their own names.
 */
package model;

import jz.JsonField;

/** The legacy backend's the answer to a receipt: zero, or an error and its message. */
public class Ranking {
    @JsonField("")
    public int errorCode;

    @JsonField("")
    public String message;
}
