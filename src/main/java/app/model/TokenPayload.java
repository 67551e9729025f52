/*
 * A BaseModel carrying only a single token string field.
 */
package app.model;

import jz.JsonField;

import net.BaseModel;

public class TokenPayload extends BaseModel {

    @JsonField("")
    public String token;
}
