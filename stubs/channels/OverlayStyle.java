/* Stand-in for the Flutter platform channel's system UI overlay style: the bar colours, null when not set. */
package channels;

public final class OverlayStyle {
    public Integer statusBarColor;
    public Integer navigationBarColor;
}
