/*
 * Carries either of two calls on a PreviewController, chosen by a mode fixed at construction, so
 * one class can be handed anywhere a Runnable is expected.
 */
package app.media;

/**
 * Runs one of two actions on a {@link PreviewController}: mode 0 releases its
 * surface producer, any other mode ticks the preview.
 */
public final class PreviewTask implements Runnable {
    public final int mode;
    public final PreviewController owner;

    public PreviewTask(PreviewController owner, int mode) {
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
