/*
 * Carries either of two calls on an ExportSession, chosen by a mode fixed at construction, so one
 * class can be handed anywhere a Runnable is expected.
 */
package app.media;

/**
 * Runs one of two actions on an {@link ExportSession}: mode 0 releases its
 * surface producer, any other mode ticks the session.
 */
public final class ReleaseTask2 implements Runnable {
    public final int mode;
    public final PreviewController owner;

    public ReleaseTask2(PreviewController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.surfaceProducer.release();
                return;
            default:
                owner.tick();
                return;
        }
    }
}
