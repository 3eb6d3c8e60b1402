/*
 * Defines one shared ValueEncoder that refuses every value, with a three-level FieldProperty call
 * chain evaluated during class initialization.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorSeven implements ValueEncoder {
   public static final ThrowingAccumulatorSeven INSTANCE = new ThrowingAccumulatorSeven();

   static {
      // Nested property setup with tags 1..3; the result is not kept.
      // INSTANCE is assigned before this block runs, because static initializers execute in
      // textual order.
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
