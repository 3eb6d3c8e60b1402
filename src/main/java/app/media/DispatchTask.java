/*
 * Deferred action that starts the gallery-save job for one exported file when invoked. It wraps
 * the path in a MultiTask of kind 6 and hands it, together with the reply callback, to
 * host.runAsync on the host's renderExecutor.
 */
package app.media;

import results.MethodResult;

import util.result.h_2;

import java.util.concurrent.ExecutorService;

import t4.a_2;

public final class DispatchTask implements a_2 {
    public final ExportHost owner;
    public final MethodResult callback;
    public final String path;

    public DispatchTask(ExportHost owner, MethodResult callback, String path) {
        super();
        this.owner = owner;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public Object a() {
        ExportHost host = this.owner;
        MethodResult callback = this.callback;
        String path = this.path;
        MultiTask task = new MultiTask(6, host, path);
        ExecutorService executor = host.renderExecutor;
        host.runAsync(callback, executor, task);
        // No save result comes back through this return; it is always the h_2.a unit value.
        return h_2.a;
    }
}
