/*
 * Stores either a plain success value or a Failure in one field; exceptionOrNull and toString tell
 * the two apart by a Failure type check.
 */
package util.result;

import java.io.Serializable;
import java.util.Objects;

public final class Result implements Serializable {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    /**
     * Takes the raw stored value, not a Result, and returns the wrapped Throwable for a Failure
     * and null for anything else.
     */
    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ? ((Failure)value).exception : null;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Result && Objects.equals(value, ((Result)obj).value);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public final String toString() {
        return value instanceof Failure ? value.toString() : "Success(" + value + ")";
    }
}
