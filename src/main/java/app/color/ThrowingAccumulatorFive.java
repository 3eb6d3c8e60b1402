/*
 * Supplies a shared ValueEncoder that throws on every call; its static block, run once per class
 * load, evaluates a three-level FieldProperty chain.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorFive implements ValueEncoder {
   public static final ThrowingAccumulatorFive INSTANCE = new ThrowingAccumulatorFive();

   static {
      // Nested property setup with tags 1..3; the result is not kept.
      // Innermost first: FieldTag(1) is wrapped, then each enclosing Outlines.withTag call takes 2 and then
      // 3.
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
