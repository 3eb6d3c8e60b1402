/* Stand-in for a Flutter engine virtual-display platform view (R8 name f_2). */
package io.flutter.plugin.platform;

public final class f_2 {
}
