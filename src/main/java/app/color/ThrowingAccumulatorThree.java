/*
 * Exposes a shared ValueEncoder that cannot encode anything, and at class load evaluates a
 * three-level FieldProperty call chain.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorThree implements ValueEncoder {
   public static final ThrowingAccumulatorThree INSTANCE = new ThrowingAccumulatorThree();

   static {
      // Nested property setup with tags 1..3; the result is not kept.
      // Static initializers run in textual order, so INSTANCE is already assigned when this chain
      // is evaluated.
      Outlines.build(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            new FieldTag(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      throw Outlines.noEncoderFor(value);
   }
}
