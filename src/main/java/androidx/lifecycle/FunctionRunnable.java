/*
 * The app's Runnable (not androidx) that runs its Function0 when posted.
 */
package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final int kind;
    public final Function0<?> block;

    public FunctionRunnable(int kind, Function0<?> block) {
        this.kind = kind;
        this.block = block;
    }

    @Override
    public final void run() {
        block.invoke();
    }
}
