/*
 * Deferred call that renders the clip's ownerId at a fixed size through a StrokeRenderer, passing
 * the two numbers held in range as doubles.
 */
package app.media;

public final class IconTask implements kotlin.jvm.functions.Function0 {
    public final StrokeRenderer renderer;

    public final TimelineClip symbol;

    public final int size;

    public final util.result.Pair range;

    public IconTask(StrokeRenderer renderer, TimelineClip symbol, int size, util.result.Pair range) {
        this.renderer = renderer;
        this.symbol = symbol;
        this.size = size;
        this.range = range;
    }

    @Override
    public final Object invoke() {
        String str = this.symbol.color;
        int i = this.size;
        util.result.Pair pair = this.range;

        // range's b and c may hold any Number type; they are unboxed to double here.
        return this.renderer.render(str, i, ((java.lang.Number) pair.first).doubleValue(), ((java.lang.Number) pair.second).doubleValue());
    }
}
