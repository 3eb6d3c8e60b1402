/*
 * Provides one shared ValueEncoder whose encode never returns normally, and at class load
 * evaluates a nested FieldProperty call chain seeded with FieldTag(1).
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Outlines;

public final class ThrowingAccumulatorOne implements ValueEncoder {
   public static final ThrowingAccumulatorOne INSTANCE = new ThrowingAccumulatorOne();

   static {
      // Nested property setup with tags 1..3; the result is not kept.
      Outlines.build(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            Outlines.withTag(Outlines.withProperty(FieldProperty.class,
            new FieldTag(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // Every call ends by throwing what Outlines.noEncoderFor returns for the value, so callers never see this
      // encoder succeed.
      throw Outlines.noEncoderFor(value);
   }
}
