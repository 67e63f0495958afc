/*
 * Wraps a value with a load status and an optional message. The factories fix the status: success
 * and loading carry no message, while error takes the message first and may still carry data.
 */
package app.journey2;

import de.talnolor.data.ResourceStatus;

public class Resource<T> {
    public final ResourceStatus status;
    public final T data;
    public final CharSequence message;

    public Resource(final ResourceStatus status, final T data, final CharSequence message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(final T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null);
    }

    public static <T> Resource<T> loading(final T data) {
        return new Resource<>(ResourceStatus.LOADING, data, null);
    }

    public static <T> Resource<T> error(final CharSequence message, final T data) {
        return new Resource<>(ResourceStatus.ERROR, data, message);
    }
}
