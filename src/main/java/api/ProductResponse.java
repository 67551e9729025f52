/*
 * Models a product listing. The body holds a list of Product entries next to a status code and an
 * error message, so a caller can read the outcome and the data from one object. Product is also
 * the base of ItemResponse.Item, so fields added here appear there too.
 */
package api;

import java.util.List;

import json.Field;
import net.renvatec.Envelope;

public class ProductResponse extends Envelope<ProductResponse.ProductList> {

    public static class ProductList {

        @Field("")
        public List<Product> products;
        /**
         * status and errorMessage sit in the same object as products, so one parse returns the
         * list and the outcome together.
         */
        @Field("")
        public int status;
        @Field("")
        public String errorMessage;
    }

    public static class Product {

        @Field("")
        public String currency;

        @Field("")
        public int id;

        @Field("")
        public String title;

        /**
         * price and discount are floats, so arithmetic on them carries float rounding.
         */
        @Field("")
        public float price;

        @Field("")
        public int rank;

        @Field("")
        public String description;

        @Field("")
        public String icon;

        @Field("")
        public String thumbnail;

        @Field("")
        public String type;

        @Field("")
        public float discount;
    }
}
