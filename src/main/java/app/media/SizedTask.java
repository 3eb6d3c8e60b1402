/*
 * Deferred call that renders a clip to a bitmap through TextRenderer.renderBitmap at a fixed size.
 */
package app.media;

import app.color.TextRenderer;
import kotlin.jvm.functions.Function0;

public final class SizedTask implements Function0 {
    public final TimelineClip symbol;

    public final int size;

    public final double offset;

    public final double opacity;

    public SizedTask(TimelineClip symbol, int size, double offset, double opacity) {
        this.symbol = symbol;
        this.size = size;
        this.offset = offset;
        this.opacity = opacity;
    }

    @Override
    public final Object invoke() {
        double d = this.opacity;
        // offset is boxed to Double and passed before opacity, which matches renderBitmap's
        // argument order.
        Double offset = this.offset;

        return TextRenderer.renderBitmap(this.symbol, this.size, offset, d);
    }
}
