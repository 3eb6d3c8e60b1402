/* Stand-in for androidx.emoji2's EmojiCompat instance: its load state and the callbacks waiting on the load. */
package core;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CallbackRegistry {
    public static final int LOADING = 0;
    public static final int LOADED = 1;
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final Collection callbacks = new HashSet();
    public volatile int state = LOADING;

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }
}
