/*
 * Runs one call's work on the executor that runAsync picked and answers the call exactly once, on
 * the main thread: with the work's value, with a FrameDecodeException's code and message, or with
 * an "internal" error for anything else.
 */
package tasks;

import app.media.FrameDecodeException;
import app.media.MontagePlugin;
import kotlin.jvm.functions.Function0;
import results.MethodResult;

public final class RunAsyncTask implements Runnable {
    public final Function0<?> work;
    public final MontagePlugin plugin;
    public final MethodResult result;
    public final int kind;

    public RunAsyncTask(Function0<?> work, MontagePlugin plugin, MethodResult result, int kind) {
        this.work = work;
        this.plugin = plugin;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        Runnable answer;
        try {
            Object value = work.invoke();
            answer = () -> result.success(value);
        } catch (Throwable e) {
            String code = e instanceof FrameDecodeException ? ((FrameDecodeException) e).code : "internal";
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            answer = () -> result.error(code, message, null);
        }
        plugin.mainHandler.post(answer);
    }
}
