/*
 * One shared ValueEncoder whose encode never returns normally, throwing what Outlines.noEncoderFor gives for the
 * value; the static block wraps FieldTag(1) with 2 through Outlines.withProperty and Outlines.withTag.
 */
package app.color;

import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

import util.encoding.ValueEncoder;

public final class SingleTypeSpec implements ValueEncoder {
    public static final SingleTypeSpec INSTANCE = new SingleTypeSpec();

    static {
        Outlines.build(Outlines.withProperty(FieldAnnotation.class,
                Outlines.withTag(Outlines.withProperty(FieldAnnotation.class, new FieldTag(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Outlines.noEncoderFor(value);
    }
}
