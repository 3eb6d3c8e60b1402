/*
 * Builds the message of an index check from two values, each after its label.
 */
package app.text;

public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String formatTwoValues(int first, int second, String firstLabel, String secondLabel) {
        return firstLabel + first + secondLabel + second;
    }
}
