/*
 * Pairs a mapper with a source; wrapping another ChainedFilter copies that one's source, so source
 * is never itself a ChainedFilter.
 */
package app.draw;

public final class ChainedFilter implements k4.f_2 {
    public final t4.l_2 mapper;
    public final k4.f_2 source;

    public ChainedFilter(k4.f_2 base, t4.l_2 mapper) {
        if (base == null) throw new NullPointerException();
        this.mapper = mapper;
        this.source = base instanceof ChainedFilter ? ((ChainedFilter)base).source : base;
    }
}
