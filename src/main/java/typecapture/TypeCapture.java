package typecapture;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import com.google.gson.internal.$Gson$Types;

/**
 * Captures a generic type.
 * <p>
 * Subclasses capture their type argument:
 * <pre>
 * new TypeCapture<List<String>>(){}
 * </pre>
 * Type information accessible through the {@link #type} field.
 */
public class TypeCapture<T> {
    /** The captured type. */
    public final Type type;
    /** The raw type of {@link #type}. */
    public final Class<? super T> rawType;
    /** Hash code of {@link #type}. */
    public final int hash;

    /**
     * Only works from a subclass that names T, e.g. new TypeCapture<List<String>>(){}; the
     * superclass's first type argument is taken as the captured type.
     */
    public TypeCapture() {
        Type superClass = this.getClass().getGenericSuperclass();
        // A plain Class here means no type argument was given, as with direct instantiation or a
        // raw subclass, so there is nothing to capture.
        if (superClass instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        }
        this.type = $Gson$Types.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        // Equal whenever the captured types match, regardless of which subclass captured them.
        return (o instanceof TypeCapture<?> && $Gson$Types.equals(type, ((TypeCapture) o).type));
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    /**
     * Builds from a given Type and canonicalizes it the same way as the subclass path; null is
     * rejected.
     */
    public TypeCapture(Type type) {
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
