/*
 * The keys are errorCode and message, the fields' own names, as with the other answers.
 */
package model;

import jz.JsonField;

/** The legacy backend's the answer to a consume request: zero, or an error and its message. */
public class Notice {
    @JsonField("")
    public int errorCode;

    @JsonField("")
    public String message;
}
