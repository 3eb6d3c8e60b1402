/*
 * Stand-in for the Flutter embedding's MethodChannel (kind 1) and EventChannel (kind 0). A channel
 * enters the messenger's table under its name; the engine side hands it calls, listens and cancels,
 * and gets answers and events back in process, with no codec.
 */
package channels;

import calls.ArgMap;
import results.MethodResult;

import java.util.Map;

public final class Channel {
    public final String name;
    public final int kind;
    public volatile MethodHandler methodHandler;
    public volatile EventStreamHandler streamHandler;

    public Channel(Map<String, Channel> messenger, String name, int kind) {
        this.name = name;
        this.kind = kind;
        messenger.put(name, this);
    }

    public void setMethodCallHandler(MethodHandler handler) {
        methodHandler = handler;
    }

    public void setStreamHandler(EventStreamHandler handler) {
        streamHandler = handler;
    }

    /** Engine side: a call from Dart; with no handler set it is answered notImplemented. */
    public void invokeMethod(ArgMap call, MethodResult result) {
        MethodHandler handler = methodHandler;
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // As the engine does, a handler's failure answers the call with an "error" error.
            result.error("error", e.getMessage(), null);
        }
    }

    /** Engine side: Dart subscribes; events then reach the given sink. */
    public void listen(EventEmitter sink) {
        EventStreamHandler handler = streamHandler;
        if (handler != null) handler.onListen(sink);
    }

    /** Engine side: Dart cancels its subscription. */
    public void cancel() {
        EventStreamHandler handler = streamHandler;
        if (handler != null) handler.onCancel();
    }
}
