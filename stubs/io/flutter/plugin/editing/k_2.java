/* Stand-in for the Flutter engine's text input plugin state (R8 name k_2): the input target's type and a restart flag. */
package io.flutter.plugin.editing;

public final class k_2 {
    public final InputTarget e = new InputTarget();
    public boolean p;

    public static final class InputTarget {
        public int a;
    }
}
