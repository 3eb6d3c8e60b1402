/*
 * Stand-in for androidx.core's WindowCompat.setDecorFitsSystemWindows: API 30 and later ask the
 * window; below, the decor view's layout-stable, hide-navigation and fullscreen layout bits are
 * cleared to fit the system windows or set to draw behind them.
 */
package app.color;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowLayout {
    private static final int LAYOUT_BITS = 0x700;

    public static void setFitsSystemWindows(Window window, boolean fits) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(fits);
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(fits ? flags & ~LAYOUT_BITS : flags | LAYOUT_BITS);
    }
}
