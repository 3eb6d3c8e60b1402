/*
 * Runnable that releases either the owner's preview (kind 0) or its frame extractor (any other
 * kind) and then clears that field. A field that is already null is tolerated, and the owner never
 * keeps a reference to an object it has released.
 */
package app.media;



// Libère l'aperçu (kind 0) ou l'extracteur d'images (autre valeur) de l'owner.
public final class ReleaseTask implements Runnable {
    public final MontagePlugin owner;
    public final int kind;
    public ReleaseTask(MontagePlugin owner, int kind) { this.kind = kind; this.owner = owner; }

    @Override
    public void run() {
        if (kind == 0) { releasePreview(); }
        else             { releaseFrameExtractor(); }
    }

    /** Libère l'aperçu courant s'il existe, puis le détache de l'owner. */
    private void releasePreview() {
        PreviewController preview = owner.preview;
        if (preview != null) preview.release();
        // The field is cleared even when it was already null, so running the task twice does
        // nothing more.
        owner.preview = null;
    }

    /** Libère l'extracteur d'images courant s'il existe, puis le détache de l'owner. */
    private void releaseFrameExtractor() {
        FrameExtractor extractor = owner.frameExtractor;
        if (extractor != null) extractor.release();
        owner.frameExtractor = null;
    }

}
