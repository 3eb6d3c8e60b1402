/*
 * Forwards a value by kind: kind 0 passes a Throwable to l on the receiver cast to p0_2, and every
 * other kind treats the value as a Map and posts it through the MontagePlugin's mainHandler inside
 * a PostedRunnable with selector 5.
 */
package app.draw;

import java.util.Map;

import app.media.MontagePlugin;
import d5.p0_2;
import tasks.PostedRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DispatchHandler
extends FunctionReferenceImpl
implements Function1 {
    public final int kind;

    public DispatchHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, int n, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                Throwable throwable = (Throwable)value;
                ((p0_2)this.receiver).l(throwable);
                return Unit.INSTANCE;
            }
            // Only kind 0 returns inside the switch; any other kind leaves it and reaches the Map
            // branch.
            default: 
        }
        Map event = (Map)value;
        // getClass() throws NullPointerException for a null map before anything is posted.
        event.getClass();
        MontagePlugin plugin = (MontagePlugin)this.receiver;
        plugin.mainHandler.post(new PostedRunnable(5, plugin, event));
        return Unit.INSTANCE;
    }
}
