/*
 * Runtime-retained field annotation with a required string value plus optional since and until
 * doubles, each left at -1 when omitted.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VersionRange {
    String value();

    double since() default -1;

    double until() default -1;
}
