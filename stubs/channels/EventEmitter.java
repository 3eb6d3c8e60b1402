/* Stand-in for the Flutter embedding's EventChannel.EventSink: the listener's end of the event channel. */
package channels;

public interface EventEmitter {
    void success(Object event);
}
