/*
 * Runtime-retained field annotation whose single required value is an array of strings, readable
 * through reflection at run time.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StringArrayValue {
    String[] value();
}
