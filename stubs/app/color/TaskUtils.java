/*
 * Stand-in for Play services' Tasks.await: blocks until the task ends and returns its result or
 * throws its failure.
 */
package app.color;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class TaskUtils {
    private TaskUtils() {}

    public static Object await(Future task) throws ExecutionException, InterruptedException {
        return task.get();
    }
}
