/*
 * Merges two strings character by character, taking from str1 first; str1 must be as long as str2
 * or one longer.
 */
package app.color;

import androidx.lifecycle.Throws;

public abstract class StringInterleaver {
   public static String interleave(String str1, String str2) {
      int lengthDifference = str1.length() - str2.length();
      if (lengthDifference >= 0 && lengthDifference <= 1) {
         StringBuilder builder = new StringBuilder(str1.length() + str2.length());

         // Example: "ace" and "bd" give "abcde"; str2 runs out one step early when it is shorter.
         for(int index = 0; index < str1.length(); ++index) {
            builder.append(str1.charAt(index));
            if (str2.length() > index) {
               builder.append(str2.charAt(index));
            }
         }

         return builder.toString();
      } else {
         Throws.illegalArgument("Invalid input received");
         return null;
      }
   }
}
