/*
 * Stand-in for library pieces R8 merged under one name: an activity launcher, the holder of a
 * token session (handler), and the transport upload scheduler, which keeps what it is given.
 */
package bridge;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ticks.UptimeClock;
import timing.WallClock;
import transport.TransportEntry;

public final class Coordinator {
    public final Context context;
    public final WallClock wallClock;
    public final UptimeClock uptimeClock;
    public final int maxAttempts;
    public final List<TransportEntry> scheduled = new ArrayList<>();
    public Object handler;

    public Coordinator(Context context, WallClock wallClock, UptimeClock uptimeClock, int maxAttempts) {
        this.context = context;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.maxAttempts = maxAttempts;
    }

    public void launch(Intent intent) {
        context.startActivity(intent);
    }

    public void schedule(TransportEntry entry, int attempt, boolean force) {
        scheduled.add(entry);
    }
}
