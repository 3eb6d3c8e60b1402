/*
 * Deferred call that renders the clip's ownerId at a fixed size through a StrokeRenderer, passing
 * the two numbers held in range as doubles.
 */
package app.media;

import kotlin.jvm.functions.Function0;
import util.result.Pair;

public final class IconTask implements Function0 {
    public final StrokeRenderer renderer;

    public final TimelineClip symbol;

    public final int size;

    public final Pair range;

    public IconTask(StrokeRenderer renderer, TimelineClip symbol, int size, Pair range) {
        this.renderer = renderer;
        this.symbol = symbol;
        this.size = size;
        this.range = range;
    }

    @Override
    public final Object invoke() {
        String str = this.symbol.color;
        int i = this.size;
        Pair pair = this.range;

        // range's b and c may hold any Number type; they are unboxed to double here.
        return this.renderer.render(str, i, ((Number) pair.first).doubleValue(), ((Number) pair.second).doubleValue());
    }
}
