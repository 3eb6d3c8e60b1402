/*
 * Merges two strings character by character: evenChars gives the characters at even positions of
 * the result and oddChars those at odd ones; evenChars must be as long as oddChars or one longer.
 */
package app.color;

import androidx.lifecycle.Throws;

public abstract class StringInterleaver {
   public static String interleave(String evenChars, String oddChars) {
      int lengthDifference = evenChars.length() - oddChars.length();
      if (lengthDifference >= 0 && lengthDifference <= 1) {
         StringBuilder builder = new StringBuilder(evenChars.length() + oddChars.length());

         // Example: "ace" and "bd" give "abcde"; oddChars runs out one step early when it is
         // shorter.
         for(int index = 0; index < evenChars.length(); ++index) {
            builder.append(evenChars.charAt(index));
            if (oddChars.length() > index) {
               builder.append(oddChars.charAt(index));
            }
         }

         return builder.toString();
      } else {
         Throws.illegalArgument("Invalid input received");
         return null;
      }
   }
}
