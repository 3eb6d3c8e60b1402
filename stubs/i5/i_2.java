/*
 * Stand-in for kotlinx.coroutines' LimitedDispatcher (R8-renamed): it hands each block to the
 * dispatcher it wraps, keeping the parallelism limit it was given.
 */
package i5;

import app.draw.SignalBase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class i_2 extends SignalBase {
    public final SignalBase dispatcher;
    public final int parallelism;

    public i_2(SignalBase dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void schedule(CoroutineContext state, Runnable block) {
        this.dispatcher.schedule(state, block);
    }

    @Override
    public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return (Continuation<T>) continuation;
    }

    @Override
    public void releaseInterceptedContinuation(Continuation<?> continuation) {
    }
}
