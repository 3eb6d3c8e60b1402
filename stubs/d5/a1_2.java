/*
 * Stand-in for kotlinx.coroutines' Unconfined dispatcher (R8-renamed): it runs each block at once
 * on the calling thread.
 */
package d5;

import app.draw.SignalBase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class a1_2 extends SignalBase {
    @Override
    public void schedule(CoroutineContext state, Runnable block) {
        block.run();
    }

    @Override
    public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return (Continuation<T>) continuation;
    }

    @Override
    public void releaseInterceptedContinuation(Continuation<?> continuation) {
    }
}
