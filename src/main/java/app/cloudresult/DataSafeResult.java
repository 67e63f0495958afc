package app.cloudresult;

/**
 * Outcome of a data-safe request: the status code (0 = success) and the value read, if any.
 */
public class DataSafeResult<T> {
    public final int code;
    public final T value;

    public DataSafeResult(int code, T value) {
        this.code = code;
        this.value = value;
    }
}
