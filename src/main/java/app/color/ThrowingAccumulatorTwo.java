/*
 * Holds one shared ValueEncoder that rejects every value; class loading also evaluates a two-level
 * FieldProperty call chain.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorTwo implements ValueEncoder {
   public static final ThrowingAccumulatorTwo INSTANCE = new ThrowingAccumulatorTwo();

   static {
      // Nested property setup with tags 1..2; the result is not kept.
      Outlines.build(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            new FieldTag(1)), 2)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // No path returns normally; the value decides only what gets thrown.
      throw Outlines.noEncoderFor(value);
   }
}
