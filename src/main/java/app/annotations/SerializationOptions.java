/*
 * Runtime-retained field annotation with two boolean flags, serialize and deserialize, both true
 * unless a field sets them otherwise.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializationOptions {
    boolean serialize() default true;
    boolean deserialize() default true;
}
