/*
 * The body is an Item that inherits every Product field and adds none.
 */
package api;

import net.renvatec.Envelope;

public class ItemResponse extends Envelope<ItemResponse.Item> {

    public static class Item extends ProductResponse.Product {

    }
}
