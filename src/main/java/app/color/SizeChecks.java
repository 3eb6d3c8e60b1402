/*
 * Accepts index up to and including size; anything larger goes to Throws.indexOutOfBounds with a message.
 */
package app.color;

import androidx.lifecycle.Throws;

public abstract class SizeChecks {
   public static final void checkToIndex(int index, int size) {
      if (index > size) {
         Throws.indexOutOfBounds("toIndex (", index, ") is greater than size (", size, ").");
      }
   }
}
