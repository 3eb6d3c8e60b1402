/*
 * c and f decide whether an env matches this element: a plain env matches only if it is k4.d_2.b,
 * and a ChainedFilter matches if it or its source equals field b. On a match f returns the filter
 * mapper's result (or this) while c returns k4.h_2.b, or this when the mapper yields null; on no
 * match f returns null and c returns this.
 */
package app.draw;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class SignalBase extends AbstractCoroutineContextElement implements ContinuationInterceptor {
    /**
     * Its mapper IconPainter(0) returns the element only when it is a SignalBase, so a match
     * through this filter always gives a non-null result.
     */
    public static final ChainedFilter DEFAULT_FILTER = new ChainedFilter(ContinuationInterceptor.Key, new IconPainter(0));

    public SignalBase() {
        super(ContinuationInterceptor.Key);
    }

    public abstract void schedule(CoroutineContext state, Runnable block);

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key env) {
        if (env == null) throw new NullPointerException();
        CoroutineContext result;
        if (env instanceof ChainedFilter) {
            ChainedFilter chain = (ChainedFilter) env;
            if (getKey() != chain && chain.source != getKey()) {
                result = this;
            } else {
                CoroutineContext.Element mapped = (CoroutineContext.Element) chain.mapper.invoke(this);
                // A null mapper result counts as no match, so c keeps this; any non-null result
                // yields k4.h_2.b.
                result = mapped == null ? this : EmptyCoroutineContext.INSTANCE;
            }
        } else {
            result = ContinuationInterceptor.Key == env ? EmptyCoroutineContext.INSTANCE : this;
        }
        return result;
    }

    public boolean isDeferrable(CoroutineContext state) {
        // False only for d5.a1_2 subclasses; the state argument is not consulted.
        return !(this instanceof d5.a1_2);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key env) {
        if (env == null) throw new NullPointerException();
        CoroutineContext.Element result;
        if (env instanceof ChainedFilter) {
            ChainedFilter chain = (ChainedFilter) env;
            if (getKey() != chain && chain.source != getKey()) {
                result = null;
            } else {
                result = (CoroutineContext.Element) chain.mapper.invoke(this);
            }
        } else {
            result = (ContinuationInterceptor.Key == env) ? this : null;
        }
        return result;
    }

    public SignalBase withLimit(int limit) {
        // The limit goes to i5.b_2.a first, then a new i5.i_2 wraps this; a new object is returned
        // and the receiver is left as it was.
        i5.b_2.a(limit);
        return new i5.i_2(this, limit);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "@" + d5.t_2.c(this);
    }
}
