/* Stand-in for a task's failure listener. */
package events;

public interface EventSink {
    void onFailure(Exception error);
}
