/* Stand-in for a Flutter engine interface (R8 name a_2): the platform views controller's visibility flag and its x() query. */
package io.flutter.plugin.editing;

public interface a_2 {
    void setVisible(boolean visible);

    boolean x();
}
