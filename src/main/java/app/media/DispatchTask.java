/*
 * Deferred action that starts the gallery-save job for one exported file when invoked. It wraps
 * the path in a MultiTask of kind 6 and hands it, together with the reply callback, to
 * host.runAsync on the host's renderExecutor.
 */
package app.media;

import results.MethodResult;

import kotlin.Unit;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;

public final class DispatchTask implements Function0<Object> {
    public final MontagePlugin owner;
    public final MethodResult callback;
    public final String path;

    public DispatchTask(MontagePlugin owner, MethodResult callback, String path) {
        super();
        this.owner = owner;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public Object invoke() {
        MontagePlugin host = this.owner;
        MethodResult callback = this.callback;
        String path = this.path;
        MultiTask task = new MultiTask(6, host, path);
        ExecutorService executor = host.renderExecutor;
        host.runAsync(callback, executor, task);
        // No save result comes back through this return; it is always Unit.INSTANCE.
        return Unit.INSTANCE;
    }
}
