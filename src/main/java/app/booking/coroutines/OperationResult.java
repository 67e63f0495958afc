/*
 * Value object recording whether a named operation succeeded, plus an optional Throwable.
 * Equality, hash and text cover all three fields.
 */
package app.booking.coroutines;

import app.text.TextBuilders;


public final class OperationResult {
    public final String operation;
    public final boolean success;
    public final Throwable exception;

    public OperationResult(String operation, boolean success, Throwable exception) {
        // Only the operation name is required; the exception may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(operation, "operation");
        this.operation = operation;
        this.success = success;
        this.exception = exception;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OperationResult) {
                OperationResult other = (OperationResult)o;
                // Throwable inherits identity equality from Object. Results holding two separately
                // created exceptions are therefore unequal unless a subclass overrides equals.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.operation, other.operation) && this.success == other.success && kotlin.jvm.internal.Intrinsics.areEqual(this.exception, other.exception)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String operation = this.operation;
        int result = (operation != null ? operation.hashCode() : 0) * 31;
        int success = this.success ? 1 : 0;
        // The flag adds 1 or 0. Example: operation "a" (hash 97), success true and no exception
        // give (97*31 + 1)*31 = 93248.
        result = (result + (success != 0 ? 1 : success)) * 31;
        Throwable exception = this.exception;
        return result + (exception != null ? exception.hashCode() : 0);
    }

    public String toString() {
        return TextBuilders.from("OperationResult(operation=").append(this.operation).append(", success=").append(this.success).append(", exception=").append(this.exception).append(")").toString();
    }
}
