/*
 * Pairs a mapper with a source; wrapping another ChainedFilter copies that one's source, so source
 * is never itself a ChainedFilter.
 */
package app.draw;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class ChainedFilter implements CoroutineContext.Key {
    public final Function1 mapper;
    public final CoroutineContext.Key source;

    public ChainedFilter(CoroutineContext.Key base, Function1 mapper) {
        if (base == null) throw new NullPointerException();
        this.mapper = mapper;
        this.source = base instanceof ChainedFilter ? ((ChainedFilter)base).source : base;
    }
}
