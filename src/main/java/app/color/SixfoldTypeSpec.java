/*
 * One shared ValueEncoder whose encode throws what Outlines.noEncoderFor gives for the value, so it never returns
 * normally; the static block wraps FieldTag(1) in Outlines.withProperty and Outlines.withTag calls adding 2 through 6,
 * innermost first.
 */
package app.color;

import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

import util.encoding.ValueEncoder;

public final class SixfoldTypeSpec implements ValueEncoder {
    public static final SixfoldTypeSpec INSTANCE = new SixfoldTypeSpec();

    static {
        Outlines.build(Outlines.withProperty(FieldAnnotation.class,
                Outlines.withTag(Outlines.withProperty(FieldAnnotation.class,
                Outlines.withTag(Outlines.withProperty(FieldAnnotation.class,
                Outlines.withTag(Outlines.withProperty(FieldAnnotation.class,
                Outlines.withTag(Outlines.withProperty(FieldAnnotation.class,
                Outlines.withTag(Outlines.withProperty(FieldAnnotation.class, new FieldTag(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Outlines.noEncoderFor(value);
    }
}
