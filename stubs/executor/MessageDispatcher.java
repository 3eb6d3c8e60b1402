/*
 * Stand-in for the Flutter engine's message dispatcher: hands each message in process to the
 * handler registered for its channel (on its queue when it has one) and its answer to the reply.
 */
package executor;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import messaging.MessageHandler;
import messaging.QueueOptions;
import messaging.Reply;
import queues.WorkQueue;

public final class MessageDispatcher {
    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, WorkQueue> queues = new ConcurrentHashMap<>();

    public void setHandler(String channel, MessageHandler handler, WorkQueue queue) {
        queues.remove(channel);
        if (handler == null) {
            handlers.remove(channel);
            return;
        }
        handlers.put(channel, handler);
        if (queue != null) {
            queues.put(channel, queue);
        }
    }

    /** A channel with no handler answers null at once. */
    public void send(String channel, ByteBuffer message, Reply reply) {
        MessageHandler handler = handlers.get(channel);
        Reply answer = reply != null ? reply : ignored -> { };
        if (handler == null) {
            answer.reply(null);
            return;
        }
        WorkQueue queue = queues.get(channel);
        if (queue == null) {
            handler.onMessage(message, answer);
        } else {
            queue.executor.execute(() -> handler.onMessage(message, answer));
        }
    }

    public WorkQueue createQueue(QueueOptions options) {
        return new WorkQueue(Executors.newSingleThreadExecutor());
    }
}
