/*
 * A value that is either a Success holding data or a Failure holding a Throwable. Each case bases
 * equality, hashing and toString on its single field, and null is allowed in either.
 */
package app.format;

import java.util.Objects;

/**
 * A result that is either a success holding data or a failure holding an exception.
 */
public abstract sealed class Result<R> {

    public Result() {
    }

    public static final class Success<T> extends Result<T> {
        public final T data;

        public Success(T data) {
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The type argument is not checked, so a Success holding "a" equals any other Success
            // holding "a", and a Success never equals a Failure.
            if (!(o instanceof Success)) return false;
            Success<?> success = (Success<?>) o;
            return Objects.equals(data, success.data);
        }

        @Override
        public int hashCode() {
            // Null data hashes to 0, which matches Objects.equals treating two nulls as equal.
            return data != null ? data.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Success(data=" + data + ")";
        }
    }

    /**
     * Typed like Success, so a Failure can stand for any Result<R>.
     */
    public static final class Failure<R> extends Result<R> {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Failure)) return false;
            Failure failure = (Failure) o;
            // Throwable keeps identity equality, so two Failures are equal only when they hold the
            // same exception object or both hold null.
            return Objects.equals(exception, failure.exception);
        }

        @Override
        public int hashCode() {
            return exception != null ? exception.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Failure(exception=" + exception + ")";
        }
    }
}
