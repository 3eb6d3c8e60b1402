/* Stand-in for the Flutter platform channel's system UI overlays: the status bar (top) and the navigation bar (bottom). */
package channels;

public enum SystemUiOverlay {
    TOP_OVERLAYS,
    BOTTOM_OVERLAYS
}
