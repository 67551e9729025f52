/*
 * Model holding a list of topic names, plus three string constants produced by StringDecoder once
 * when the class loads.
 */
package app.model;

import codec.StringDecoder;

import java.util.List;

import jz.JsonField;

import net.BaseModel;

public class SubscriptionConfig extends BaseModel {
    public static final String EXCHANGE_TYPE = StringDecoder.decode(new byte[]{}, "");

    public static final String EMPTY_VALUE = StringDecoder.decode(new byte[]{}, "");

    public static final String SUBSCRIBE_TYPE = StringDecoder.decode(new byte[]{}, "");

    /**
     * Stays null until it is assigned or deserialized.
     */
    @JsonField("")
    public List<String> topics;
}
