/*
 * Offers one ValueEncoder instance that only ever fails, evaluating a three-level FieldProperty
 * call chain once at class initialization.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorFour implements ValueEncoder {
   public static final ThrowingAccumulatorFour INSTANCE = new ThrowingAccumulatorFour();

   static {
      // Nested property setup with tags 1..3; the result is not kept.
      Outlines.build(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            new FieldTag(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // encode is reached only to throw; the thrown object comes from Outlines.noEncoderFor applied to the value.
      throw Outlines.noEncoderFor(value);
   }
}
