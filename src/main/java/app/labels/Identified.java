/*
 * Class-retained annotation for parameters, local variables and fields that attaches a name, which
 * every use must supply because it has no default.
 */
package app.labels;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD})
@Documented
public @interface Identified {
    String name();
}
