/* Stand-in for the Flutter embedding's SurfaceProducer callback type, as the app's merged classes implement it. */
package io.flutter.view;

public interface q_2 extends TextureRegistry.SurfaceProducer.Callback {
}
