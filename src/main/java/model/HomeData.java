/*
 * Maps the product reply: data holds rewards and extras, each an id with a label whose deviceToken
 * is the product id. Every key is the field's own name.
 */
package model;

import java.util.List;

import jz.JsonField;

/** The legacy backend's product configuration: the products on sale and the restorable extras. */
public class HomeData {
    @JsonField("")
    public int errorCode;

    @JsonField("")
    public String message;

    @JsonField("")
    public Section data;

    public static class Section {
        @JsonField("")
        public List<Reward> rewards;

        @JsonField("")
        public List<Reward> extras;
    }

    public static class Reward {
        @JsonField("")
        public long id;

        @JsonField("")
        public Label label;
    }

    public static class Label {
        /** The store's product id. */
        @JsonField("")
        public String deviceToken;
    }
}
