/*
 * Shares one AtomicReference, initially null, so a value can be read and swapped atomically by
 * everyone holding this object.
 */
package flow.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceHolder {
    public final AtomicReference reference = new AtomicReference<>(null);
}
