/*
 * Kept at run time so GsonHolder can read it by reflection; it takes precedence over jz.JsonField
 * on the same field.
 */
package json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The JSON name of a field; an empty value keeps the field's own name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Field {
    String value();
}
