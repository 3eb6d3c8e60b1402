/*
 * Captures a clip, variant and scale so rendering can wait until get is called. Each get call
 * renders again through TextRenderer.renderBitmap, because nothing is cached here.
 */
package app.media;

import app.color.TextRenderer;
import kotlin.jvm.functions.Function0;

/**
 * Lazily produces the rendered value for a clip, variant and scale.
 */
public final class DeferredValue implements Function0 {
    public final TimelineClip source;
    public final int variant;
    public final double scale;

    public DeferredValue(TimelineClip source, int variant, double scale) {
        this.source = source;
        this.variant = variant;
        this.scale = scale;
    }

    @Override
    public Object invoke() {
        return TextRenderer.renderBitmap(this.source, this.variant, null, this.scale);
    }
}
