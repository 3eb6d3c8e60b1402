/*
 * Kind 4 is a preview's playhead ticker, posted by play on the playhead thread: while the preview
 * plays, it sends the position shown as a position event and runs again 250 ms later.
 */
package app.tasks;

import app.media.PreviewController;

import util.collections.ArrayMaps;
import util.result.Pair;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final PreviewController preview;

    public RunnableTask(int kind, PreviewController preview) {
        this.kind = kind;
        this.preview = preview;
    }

    @Override
    public void run() {
        if (!preview.playing) return;
        preview.eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "position"), new Pair<>("time", preview.position)));
        preview.playheadHandler.postDelayed(this, 250);
    }
}
