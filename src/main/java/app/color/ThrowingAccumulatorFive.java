/*
 * Supplies a shared ValueEncoder that throws on every call; its static block, run once per class
 * load, evaluates a three-level FieldProperty chain.
 */
package app.color;

import util.encoding.ValueEncoder;
import com.google.android.gms.internal.mlkit_vision_mediapipe.s_2;

public final class ThrowingAccumulatorFive implements ValueEncoder {
   public static final ThrowingAccumulatorFive INSTANCE = new ThrowingAccumulatorFive();

   static {
      // Nested property setup with tags 1..3; the result is not kept.
      Class<FieldProperty> propertyClass = FieldProperty.class;
      Class<FieldProperty> propertyClass2 = FieldProperty.class;
      // Innermost first: FieldTag(1) is wrapped, then each enclosing s_2.i call takes 2 and then
      // 3.
      s_2.v(s_2.p(FieldProperty.class,
            s_2.i(s_2.p(propertyClass2,
            s_2.i(s_2.p(propertyClass,
            new FieldTag(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      throw s_2.k(value);
   }
}
