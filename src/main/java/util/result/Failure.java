/*
 * Wraps a Throwable as a serializable failure value; Result checks for this type to tell a failure
 * from a success.
 */
package util.result;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object obj) {
        // null-safe equality of the wrapped exceptions
        return obj instanceof Failure && Intrinsics.areEqual(exception, ((Failure)obj).exception);
    }

    @Override
    public final int hashCode() {
        // exception is dereferenced directly, so a Failure holding null must not be hashed.
        return exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + exception + ")";
    }
}
