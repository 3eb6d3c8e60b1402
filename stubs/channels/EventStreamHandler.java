/* Stand-in for the Flutter embedding's EventChannel.StreamHandler. */
package channels;

public interface EventStreamHandler {
    void onListen(EventEmitter sink);

    void onCancel();
}
