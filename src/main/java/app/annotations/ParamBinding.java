/*
 * Defines an annotation for parameters and methods that is kept in class files but not visible to
 * reflection at runtime. It holds two flags, for binding to the argument and binding to the return
 * value, and two free-text hints. The hints default to description constants declared inside the
 * annotation.
 */
package app.annotations;

import app.labels.Hint;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface ParamBinding {

    boolean bindsToArgument() default false;
    // Annotation constants are implicitly static final compile-time constants, which is what lets
    // them serve as this default.
    String argumentHint() default argumentDescription;
    @Hint String argumentDescription =
            "The method argument (if parameter was annotated) or this container (if instance method was annotated)";
    @Hint String selfTarget = "this";

    boolean bindsToReturn() default false;
    @Hint String returnDescription = "The return value of this method";

    String containerHint() default containerDescription;

    @Hint String containerDescription =
            "This container (if the parameter was annotated) or the return value (if instance method was annotated)";
    @Hint String thisTarget = "this";
}
