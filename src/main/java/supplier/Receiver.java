package supplier;

/**
 * Marks a receiver of values of type T that a provider hands its values to.
 */
public interface Receiver<T> {
}
