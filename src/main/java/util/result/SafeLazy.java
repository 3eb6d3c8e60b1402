/*
 * Computes a value on its first request and caches it; g.a marks the "not yet computed" state.
 */
package util.result;

import util.result.g;
import java.io.Serializable;

public final class SafeLazy implements Serializable {
    public t4.a_2 initializer;
    public volatile Object value;
    public final Object lock;

    public SafeLazy(t4.a_2 initializer) {
        this.initializer = initializer;
        value = g.a;
        lock = this;
    }

    // double-checked: runs the initializer at most once, then drops it
    public final Object getValue() {
        // The unlocked volatile read returns at once after the first call. The second read under
        // the lock stops two threads from both running the initializer. If the initializer throws,
        // nothing is stored, so the next call tries again.
        Object current = this.value;
        g uninitialized = g.a;
        if (current != uninitialized) {
            return current;
        }
        Object result;
        synchronized (lock) {
            result = this.value;
            if (result == uninitialized) {
                t4.a_2 initializer = this.initializer;
                result = initializer.a();
                this.value = result;
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Reads the field directly, so printing never starts the initializer.
        return value != g.a ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
