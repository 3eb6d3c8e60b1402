/*
 * Deferred call that renders a clip to a bitmap through TextRenderer.renderBitmap at a fixed size.
 */
package app.media;

import app.color.TextRenderer;
import kotlin.jvm.functions.Function0;

public final class SizedTask implements Function0 {
    public final TimelineClip clip;

    public final int width;

    public final double localTime;

    public final double scale;

    public SizedTask(TimelineClip clip, int width, double localTime, double scale) {
        this.clip = clip;
        this.width = width;
        this.localTime = localTime;
        this.scale = scale;
    }

    @Override
    public final Object invoke() {
        // localTime is boxed to the Double that renderBitmap takes.
        return TextRenderer.renderBitmap(this.clip, this.width, this.localTime, this.scale);
    }
}
