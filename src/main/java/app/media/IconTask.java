/*
 * Deferred call that renders a StrokeRenderer's path in the clip's color at a fixed size, passing
 * the two numbers held in revealRange as doubles.
 */
package app.media;

import kotlin.jvm.functions.Function0;
import util.result.Pair;

public final class IconTask implements Function0 {
    public final StrokeRenderer renderer;

    public final TimelineClip clip;

    public final int size;

    public final Pair revealRange;

    public IconTask(StrokeRenderer renderer, TimelineClip clip, int size, Pair revealRange) {
        this.renderer = renderer;
        this.clip = clip;
        this.size = size;
        this.revealRange = revealRange;
    }

    @Override
    public final Object invoke() {
        // revealRange's first and second may hold any Number type; they are unboxed to double here.
        return this.renderer.render(this.clip.color, this.size, ((Number) this.revealRange.first).doubleValue(),
                ((Number) this.revealRange.second).doubleValue());
    }
}
