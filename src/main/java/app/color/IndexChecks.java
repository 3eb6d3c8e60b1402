/*
 * Checks a fromIndex/toIndex pair against a length; toIndex may equal length and fromIndex may
 * equal toIndex.
 */
package app.color;

import androidx.lifecycle.Throws;
import app.text.MessageFormatter;

public abstract class IndexChecks {
   public static void checkFromToIndex(int fromIndex, int toIndex, int length) {
      // Example: fromIndex -1, toIndex 2, length 5 throws with "fromIndex: -1, toIndex: 2, size:
      // 5".
      if (fromIndex < 0 || toIndex > length) {
         StringBuilder message = new StringBuilder("fromIndex: ");
         message.append(fromIndex);
         message.append(", toIndex: ");
         message.append(toIndex);
         message.append(", size: ");
         message.append(length);
         throw new IndexOutOfBoundsException(message.toString());
      } else if (fromIndex <= toIndex) {
      } else {
         // Reached only for in-bounds pairs with fromIndex above toIndex, such as 3 and 2.
         Throws.illegalArgument(MessageFormatter.formatTwoValues(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
      }
   }
}
