/*
 * Computes a value on its first request and caches it; UNINITIALIZED_VALUE marks the "not yet computed" state.
 */
package util.result;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import java.io.Serializable;

public final class SafeLazy<T> implements Serializable {
    public Function0<? extends T> initializer;
    public volatile Object value;
    public final Object lock;

    public SafeLazy(Function0<? extends T> initializer) {
        this.initializer = initializer;
        value = UNINITIALIZED_VALUE.INSTANCE;
        lock = this;
    }

    // double-checked: runs the initializer at most once, then drops it
    public final T getValue() {
        // The unlocked volatile read returns at once after the first call. The second read under
        // the lock stops two threads from both running the initializer. If the initializer throws,
        // nothing is stored, so the next call tries again.
        Object current = this.value;
        Object uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        if (current != uninitialized) {
            return (T) current;
        }
        Object result;
        synchronized (lock) {
            result = this.value;
            if (result == uninitialized) {
                result = this.initializer.invoke();
                this.value = result;
                this.initializer = null;
            }
        }
        return (T) result;
    }

    @Override
    public final String toString() {
        // Reads the field directly, so printing never starts the initializer.
        return value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
