/*
 * Immutable holder of two float values, first and second.
 */
package app.media;

public final class FloatPair {
   public final float first;
   public final float second;

   public FloatPair(float first, float second) {
      super();
      this.first = first;
      this.second = second;
   }
}
