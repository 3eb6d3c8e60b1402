/*
 * Exposes a shared ValueEncoder that throws for any value, and during class initialization
 * evaluates a five-level FieldProperty call chain.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorEight implements ValueEncoder {
   public static final ThrowingAccumulatorEight INSTANCE = new ThrowingAccumulatorEight();

   static {
      // Nested property setup with tags 1..5; the result is not kept.
      // Reading inside out, FieldTag(1) is wrapped first and each enclosing Outlines.withTag call takes the
      // next integer, 2 through 5.
      Outlines.build(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            new FieldTag(1)), 2)), 3)), 4)), 5)));
   }

   @Override
   public final void encode(Object value, Object context) {
      throw Outlines.noEncoderFor(value);
   }
}
