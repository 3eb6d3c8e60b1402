/*
 * One-argument callbacks chosen by kind: 2 pulls the next interleaved stereo samples of an
 * AudioStream's source (argument: frame count), 3 sends export progress (argument: 0..1) to the
 * plugin's event channel on the main thread, 4 gives a hop's collected energy as its sort key
 * (argument: hop index).
 */
package app.callbacks;

import java.util.List;

import app.media.AudioStream;
import app.media.MontagePlugin;
import tasks.PostedRunnable;
import util.collections.ArrayMaps;
import util.result.Pair;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExportCallback implements Function1<Object, Object> {
    public final int kind;
    public final Object target;

    public ExportCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 2:
                return ((AudioStream) target).reader.readFrames(((Number) value).intValue());
            case 3: {
                MontagePlugin host = (MontagePlugin) target;
                host.mainHandler.post(new PostedRunnable(5, host, ArrayMaps.mapOf(
                        new Pair<>("type", "export"), new Pair<>("progress", value))));
                return Unit.INSTANCE;
            }
            case 4:
                return ((List<?>) target).get(((Number) value).intValue());
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
