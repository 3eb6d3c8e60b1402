/* Stand-in for a Flutter engine hybrid-composition platform view (R8 name p_2). */
package io.flutter.plugin.platform;

public final class p_2 {
}
