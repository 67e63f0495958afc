/*
 * Generic source of a single value of type T, obtained through get.
 */
package supplier;

public interface Supplier<T> {
    T get();
}
