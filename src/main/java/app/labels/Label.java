/*
 * Class-retained method annotation carrying a value string and an allowEmpty flag, both optional
 * because each has a default.
 */
package app.labels;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
@Documented
public @interface Label {

    String value() default "";

    boolean allowEmpty() default false;
}
