/*
 * Stand-in for the kotlinx.coroutines job base (R8-renamed into app.draw): an active flag and a
 * parent-handle slot, read through the updater c; B attaches the job to a parent (none for null).
 * w() tells whether the job handles exceptions itself, x() whether cancelling completes it.
 */
package app.draw;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class s0_2 implements l0 {
    public static final AtomicReferenceFieldUpdater<s0_2, Object> c =
            AtomicReferenceFieldUpdater.newUpdater(s0_2.class, Object.class, "parentHandle");

    public final boolean active;
    public volatile Object parentHandle;

    public s0_2(boolean active) {
        this.active = active;
    }

    public final void B(l0 parent) {
        c.set(this, parent instanceof s0_2 ? new h_2((s0_2) parent) : null);
    }

    public boolean w() {
        return false;
    }

    public boolean x() {
        return false;
    }
}
