/* Stand-in for the Flutter engine's binary messenger. */
package messaging;

import java.nio.ByteBuffer;

import queues.WorkQueue;

public interface Messenger {
    void dispatchMessage(String channel, ByteBuffer message, Reply reply);

    void dispatchBuffer(String channel, ByteBuffer message);

    void setMessageHandler(String channel, MessageHandler handler);

    void setMessageHandler(String channel, MessageHandler handler, WorkQueue queue);

    WorkQueue makeBackgroundTaskQueue(QueueOptions options);
}
