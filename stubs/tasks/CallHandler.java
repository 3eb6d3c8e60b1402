/* Stand-in for a task call's handler: finishing hands the outcome to the listener. */
package tasks;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CallHandler {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public void finish(ResultListener listener, boolean success) {
        listener.deliverResult(Boolean.valueOf(success));
    }
}
