/*
 * One shared ValueEncoder whose encode never returns normally, throwing what Outlines.noEncoderFor gives for the
 * value; the static block passes FieldTag(1) through Outlines.withProperty alone.
 */
package app.color;

import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

import util.encoding.ValueEncoder;

public final class UnaryTypeSpec implements ValueEncoder {
    public static final UnaryTypeSpec INSTANCE = new UnaryTypeSpec();

    static {
        Outlines.build(Outlines.withProperty(FieldAnnotation.class, new FieldTag(1)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Outlines.noEncoderFor(value);
    }
}
