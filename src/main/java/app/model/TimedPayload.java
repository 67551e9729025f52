/*
 * A BaseModel carrying only a long timestamp field.
 */
package app.model;

import jz.JsonField;

import net.BaseModel;

public class TimedPayload extends BaseModel {
    @JsonField("")
    public long timestamp;
}
