/*
 * Maps the legacy list of held subscriptions: items, each a product id and the server time it
 * stays valid until.
 */
package purchases;

import java.util.List;

import jz.JsonField;

/** The subscriptions the legacy backend knows the user holds. */
public class ItemList {
    @JsonField("")
    public List<Item> items;

    public static class Item {
        /** The store's product id. */
        @JsonField("")
        public String id;

        /** Server time (millis) until which it is valid. */
        @JsonField("")
        public long validUntil;
    }
}
