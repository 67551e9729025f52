/*
 * A BaseModel carrying only a long id field.
 */
package app.model;

import jz.JsonField;

import net.BaseModel;

public class SequencedPayload extends BaseModel {
    @JsonField("")
    public long id;
}
