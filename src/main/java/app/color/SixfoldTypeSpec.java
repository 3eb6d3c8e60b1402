/*
 * One shared ValueEncoder whose encode throws what s_2.k gives for the value, so it never returns
 * normally; the static block wraps FieldTag(1) in s_2.p and s_2.i calls adding 2 through 6,
 * innermost first.
 */
package app.color;

import com.google.android.gms.internal.mlkit_vision_mediapipe.s_2;

import util.encoding.ValueEncoder;

public final class SixfoldTypeSpec implements ValueEncoder {
    public static final SixfoldTypeSpec INSTANCE = new SixfoldTypeSpec();

    static {
        s_2.v(s_2.p(FieldAnnotation.class,
                s_2.i(s_2.p(FieldAnnotation.class,
                s_2.i(s_2.p(FieldAnnotation.class,
                s_2.i(s_2.p(FieldAnnotation.class,
                s_2.i(s_2.p(FieldAnnotation.class,
                s_2.i(s_2.p(FieldAnnotation.class, new FieldTag(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw s_2.k(value);
    }
}
