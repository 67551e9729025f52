/*
 * Each field carries an empty name, so the JSON keys are errorCode and message.
 */
package model;

import jz.JsonField;

/** The legacy backend's the answer to a purchase-token check: zero, or an error and its message. */
public class Achievements {
    @JsonField("")
    public int errorCode;

    @JsonField("")
    public String message;
}
