/*
 * c and f decide whether an env matches this element: a plain env matches only if it is k4.d_2.b,
 * and a ChainedFilter matches if it or its source equals field b. On a match f returns the filter
 * mapper's result (or this) while c returns k4.h_2.b, or this when the mapper yields null; on no
 * match f returns null and c returns this.
 */
package app.draw;

public abstract class SignalBase extends k4.a_2 implements k4.e_2 {
    /**
     * Its mapper IconPainter(0) returns the element only when it is a SignalBase, so a match
     * through this filter always gives a non-null result.
     */
    public static final ChainedFilter DEFAULT_FILTER = new ChainedFilter(k4.d_2.b, new IconPainter(0));

    public SignalBase() {
        super(k4.d_2.b);
    }

    public abstract void schedule(k4.g state, Runnable block);

    @Override
    public final k4.g c(k4.f_2 env) {
        if (env == null) throw new NullPointerException();
        k4.g result;
        if (env instanceof ChainedFilter) {
            ChainedFilter chain = (ChainedFilter) env;
            if (this.b != chain && chain.source != this.b) {
                result = this;
            } else {
                k4.e_2 mapped = (k4.e_2) chain.mapper.f(this);
                // A null mapper result counts as no match, so c keeps this; any non-null result
                // yields k4.h_2.b.
                result = mapped == null ? this : k4.h_2.b;
            }
        } else {
            result = k4.d_2.b == env ? k4.h_2.b : this;
        }
        return result;
    }

    public boolean isDeferrable(k4.g state) {
        // False only for d5.a1_2 subclasses; the state argument is not consulted.
        return !(this instanceof d5.a1_2);
    }

    @Override
    public final k4.e_2 f(k4.f_2 env) {
        if (env == null) throw new NullPointerException();
        k4.e_2 result;
        if (env instanceof ChainedFilter) {
            ChainedFilter chain = (ChainedFilter) env;
            if (this.b != chain && chain.source != this.b) {
                result = null;
            } else {
                result = (k4.e_2)chain.mapper.f(this);
            }
        } else {
            result = (k4.d_2.b == env) ? this : null;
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
