/*
 * Delivers one event map to the plugin's current event sink, when a listener is subscribed; it is
 * posted to the main thread, where the event channel is served.
 */
package tasks;

import java.util.Map;

import app.media.MontagePlugin;
import channels.EventEmitter;

public final class PostedRunnable implements Runnable {
    public final int kind;
    public final MontagePlugin plugin;
    public final Map event;

    public PostedRunnable(int kind, MontagePlugin plugin, Map event) {
        this.kind = kind;
        this.plugin = plugin;
        this.event = event;
    }

    @Override
    public void run() {
        EventEmitter sink = plugin.eventSink;
        if (sink != null) sink.success(event);
    }
}
