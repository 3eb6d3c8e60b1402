/* Stand-in for the Flutter binary messenger's handler of one channel. */
package messaging;

import java.nio.ByteBuffer;

public interface MessageHandler {
    void onMessage(ByteBuffer message, Reply reply);
}
