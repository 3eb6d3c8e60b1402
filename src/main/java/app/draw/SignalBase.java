/*
 * minusKey and get decide whether a key matches this element: a plain key matches only if it is
 * ContinuationInterceptor.Key, and a ChainedFilter matches if it or its source equals getKey(). On a
 * match get returns the filter mapper's result (or this) while minusKey returns
 * EmptyCoroutineContext.INSTANCE, or this when the mapper yields null; on no match get returns null
 * and minusKey returns this.
 */
package app.draw;

import d5.a1_2;
import d5.t_2;
import i5.b_2;
import i5.i_2;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class SignalBase extends AbstractCoroutineContextElement implements ContinuationInterceptor {
    /**
     * Its mapper IconPainter(0) returns the element only when it is a SignalBase, so a match
     * through this filter always gives a non-null result.
     */
    public static final ChainedFilter KEY = new ChainedFilter(ContinuationInterceptor.Key, new IconPainter(0));

    public SignalBase() {
        super(ContinuationInterceptor.Key);
    }

    public abstract void schedule(CoroutineContext context, Runnable block);

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        if (key == null) throw new NullPointerException();
        CoroutineContext result;
        if (key instanceof ChainedFilter) {
            ChainedFilter chain = (ChainedFilter) key;
            if (getKey() != chain && chain.source != getKey()) {
                result = this;
            } else {
                CoroutineContext.Element mapped = (CoroutineContext.Element) chain.mapper.invoke(this);
                // A null mapper result counts as no match, so minusKey keeps this; any non-null
                // result yields EmptyCoroutineContext.INSTANCE.
                result = mapped == null ? this : EmptyCoroutineContext.INSTANCE;
            }
        } else {
            result = ContinuationInterceptor.Key == key ? EmptyCoroutineContext.INSTANCE : this;
        }
        return result;
    }

    public boolean isDispatchNeeded(CoroutineContext context) {
        // False only for a1_2 (the Unconfined stand-in); the context argument is not consulted.
        return !(this instanceof a1_2);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        if (key == null) throw new NullPointerException();
        CoroutineContext.Element result;
        if (key instanceof ChainedFilter) {
            ChainedFilter chain = (ChainedFilter) key;
            if (getKey() != chain && chain.source != getKey()) {
                result = null;
            } else {
                result = (CoroutineContext.Element) chain.mapper.invoke(this);
            }
        } else {
            result = (ContinuationInterceptor.Key == key) ? this : null;
        }
        return result;
    }

    public SignalBase withLimit(int limit) {
        // The limit goes to b_2.a first, then a new i_2 wraps this; a new object is returned and
        // the receiver is left as it was.
        b_2.a(limit);
        return new i_2(this, limit);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "@" + t_2.c(this);
    }
}
