/* Stand-in for the Flutter platform channel's clipboard content format. */
package channels;

public enum ClipboardFormat {
    PLAIN_TEXT
}
