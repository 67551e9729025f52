/*
 * Model of a result: a numeric code, a message text and an untyped payload.
 */
package app.model;

import jz.JsonField;

import net.BaseModel;

public class ResultPayload extends BaseModel {

    @JsonField("")
    public int code;

    @JsonField("")
    public String message;

    @JsonField("")
    public Object payload;
}
