/*
 * A BaseModel with no fields of its own, so it serializes with no data.
 */
package app.model;

import net.BaseModel;

public class EmptyPayload extends BaseModel {
}
