package app.media;

import assets.AssetPaths;
import channels.Channel;
import java.util.HashMap;
import java.util.Map;
import plugins.Binding;
import org.robolectric.RuntimeEnvironment;

/** MontagePlugin attached as the engine attaches it; calls go through its method channel. */
final class EngineCalls {
    final Map<String, Channel> messenger = new HashMap<>();

    EngineCalls() {
        new MontagePlugin().onAttachedToEngine(new Binding(RuntimeEnvironment.getApplication(),
                new io.flutter.embedding.engine.renderer.k_2(), new AssetPaths(), messenger));
    }

    /** The answer: the result, "error CODE: MESSAGE" or "notImplemented". */
    Object call(String method, Object... keyValues) throws InterruptedException {
        Object[] answer = MontagePluginTest.send(messenger, method, keyValues);
        MontagePluginTest.idleUntil(() -> answer[0] != MontagePluginTest.PENDING);
        return answer[0];
    }
}
