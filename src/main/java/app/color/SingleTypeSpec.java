/*
 * One shared ValueEncoder whose encode never returns normally, throwing what s_2.k gives for the
 * value; the static block wraps FieldTag(1) with 2 through s_2.p and s_2.i.
 */
package app.color;

import com.google.android.gms.internal.mlkit_vision_mediapipe.s_2;

import util.encoding.ValueEncoder;

public final class SingleTypeSpec implements ValueEncoder {
    public static final SingleTypeSpec INSTANCE = new SingleTypeSpec();

    static {
        s_2.v(s_2.p(FieldAnnotation.class,
                s_2.i(s_2.p(FieldAnnotation.class, new FieldTag(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw s_2.k(value);
    }
}
