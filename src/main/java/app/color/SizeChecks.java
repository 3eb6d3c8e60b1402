/*
 * Accepts index up to and including size; anything larger goes to q0_2.f with a message.
 */
package app.color;

import androidx.lifecycle.q0_2;

public abstract class SizeChecks {
   public static final void checkToIndex(int index, int size) {
      if (index > size) {
         q0_2.f("toIndex (", index, ") is greater than size (", size, ").");
      }
   }
}
