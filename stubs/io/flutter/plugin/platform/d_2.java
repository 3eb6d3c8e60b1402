/*
 * Stand-in for the Flutter engine's platform plugin state (R8 name d_2): the activity, the last
 * system UI overlay style, the system UI flags and the edge-to-edge flag, with the two calls that
 * put them on the activity's window.
 */
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.Window;

import channels.OverlayStyle;

public final class d_2 {
    public final Activity a;
    public OverlayStyle d;
    public int e;
    public boolean f;

    public d_2(Activity activity) {
        this.a = activity;
    }

    /** Keeps the style and sets the bar colours it names on the window. */
    public void a(OverlayStyle style) {
        this.d = style;
        Window window = a.getWindow();
        if (style.statusBarColor != null) {
            window.setStatusBarColor(style.statusBarColor);
        }
        if (style.navigationBarColor != null) {
            window.setNavigationBarColor(style.navigationBarColor);
        }
    }

    /** Sets the flags in e on the decor view, then the last style again. */
    public void b() {
        a.getWindow().getDecorView().setSystemUiVisibility(e);
        if (d != null) {
            a(d);
        }
    }
}
