/*
 * Stand-in for the Flutter engine's platform views controller state (R8 name j_2): the views by id
 * (hybrid l, virtual-display ids n, virtual-display views q), the factories, the touch tracker and
 * the attached context, text input, texture registry and view.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

import channels.ViewCreationRequest;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.k_2;
import io.flutter.view.TextureRegistry;
import registry.ViewFactoryRegistry;
import util.text.RegexMatch;

import java.util.PriorityQueue;

public final class j_2 {
    public final Context e;
    public final FlutterJNI g = new FlutterJNI();
    public final ViewFactoryRegistry d = new ViewFactoryRegistry();
    public final SparseArray l = new SparseArray();
    public final SparseArray n = new SparseArray();
    public final SparseArray q = new SparseArray();
    public final RegexMatch w = new RegexMatch(new LongSparseArray(), new PriorityQueue());
    public TextureRegistry h;
    public View f;
    public k_2 i;
    public boolean t;

    public j_2(Context context) {
        this.e = context;
    }

    /** Whether id names a hybrid-composition view. */
    public boolean i(int id) {
        return l.get(id) != null;
    }

    /** Logical pixels to physical pixels. */
    public int f(double logical) {
        return (int) Math.round(logical * e.getResources().getDisplayMetrics().density);
    }

    /** Refuses a request whose layout direction is neither 0 (ltr) nor 1 (rtl). */
    public static void a(j_2 controller, ViewCreationRequest request) {
        if (request.direction != 0 && request.direction != 1) {
            throw new IllegalStateException("Trying to create a view with unknown direction value: " + request.direction + "(view id: " + request.viewId + ")");
        }
    }
}
