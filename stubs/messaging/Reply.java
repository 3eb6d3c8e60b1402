/* Stand-in for the Flutter binary messenger's reply to one message. */
package messaging;

import java.nio.ByteBuffer;

public interface Reply {
    void reply(ByteBuffer answer);
}
