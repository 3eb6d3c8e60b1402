package app.media;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import assets.AssetPaths;
import calls.ArgMap;
import channels.Channel;
import java.util.HashMap;
import java.util.Map;
import plugins.Binding;
import results.MethodResult;
import org.robolectric.RuntimeEnvironment;

/** MontagePlugin attached as the engine attaches it; calls go through its method channel. */
final class EngineCalls {
    private static final Object PENDING = new Object();
    final Map<String, Channel> messenger = new HashMap<>();

    EngineCalls() {
        new MontagePlugin().onAttachedToEngine(new Binding(RuntimeEnvironment.getApplication(),
                new io.flutter.embedding.engine.renderer.k_2(), new AssetPaths(), messenger));
    }

    /** The answer: the result, "error CODE: MESSAGE" or "notImplemented". */
    Object call(String method, Object... keyValues) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        Object[] answer = {PENDING};
        messenger.get("studio.motioncut/engine").invokeMethod(new ArgMap(method, args), new MethodResult() {
            @Override public void success(Object result) { answer[0] = result; }
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + code + ": " + message; }
            @Override public void notImplemented() { answer[0] = "notImplemented"; }
        });
        for (int i = 0; answer[0] == PENDING && i < 12000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return answer[0];
    }
}
