/*
 * Provides a shared ValueEncoder that fails on every input, and evaluates a two-level
 * FieldProperty call chain when the class initializes.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorSix implements ValueEncoder {
   public static final ThrowingAccumulatorSix INSTANCE = new ThrowingAccumulatorSix();

   static {
      // Nested property setup with tags 1..2; the result is not kept.
      Outlines.build(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            new FieldTag(1)), 2)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // The call never returns normally, whatever value and context are passed.
      throw Outlines.noEncoderFor(value);
   }
}
