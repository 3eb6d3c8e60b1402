/*
 * One shared ValueEncoder whose encode never returns normally, throwing what s_2.k gives for the
 * value; the static block passes FieldTag(1) through s_2.p alone.
 */
package app.color;

import com.google.android.gms.internal.mlkit_vision_mediapipe.s_2;

import util.encoding.ValueEncoder;

public final class UnaryTypeSpec implements ValueEncoder {
    public static final UnaryTypeSpec INSTANCE = new UnaryTypeSpec();

    static {
        s_2.v(s_2.p(FieldAnnotation.class, new FieldTag(1)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw s_2.k(value);
    }
}
