/*
 * Deferred call that renders the clip's ownerId at a fixed size through a StrokeRenderer, passing
 * the two numbers held in range as doubles.
 */
package app.media;

public final class IconTask implements t4.a_2 {
    public final StrokeRenderer renderer;

    public final TimelineClip symbol;

    public final int size;

    public final g4.b_2 range;

    public IconTask(StrokeRenderer renderer, TimelineClip symbol, int size, g4.b_2 range) {
        this.renderer = renderer;
        this.symbol = symbol;
        this.size = size;
        this.range = range;
    }

    @Override
    public final Object a() {
        String str = this.symbol.ownerId;
        int i = this.size;
        g4.b_2 pair = this.range;

        // range's b and c may hold any Number type; they are unboxed to double here.
        return this.renderer.render(str, i, ((java.lang.Number) pair.b).doubleValue(), ((java.lang.Number) pair.c).doubleValue());
    }
}
