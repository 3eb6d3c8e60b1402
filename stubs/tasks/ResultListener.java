/* Stand-in for a task's success and failure listener. */
package tasks;

public interface ResultListener {
    void deliverResult(Object result);

    void onError(Exception error);
}
