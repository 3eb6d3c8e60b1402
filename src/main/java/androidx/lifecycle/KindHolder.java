/*
 * A holder R8 merged for several library roles, told apart by kind: value holds it (kind 12
 * starts with an empty result slot, which PluginHost.clearCallback clears; for the auth tab it is
 * the Intent to launch), and get() hands it out (the transport store's SchemaManager).
 */
package androidx.lifecycle;

import java.util.concurrent.atomic.AtomicReference;

public final class KindHolder {
    public final int kind;
    public Object value;

    public KindHolder(int kind) {
        this.kind = kind;
        if (kind == 12) {
            this.value = new AtomicReference();
        }
    }

    public Object get() {
        return value;
    }
}
