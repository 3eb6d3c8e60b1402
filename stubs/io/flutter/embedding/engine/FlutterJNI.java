/* Stand-in for the Flutter engine's native bridge: only whether HC++ surface control is on. */
package io.flutter.embedding.engine;

public final class FlutterJNI {
    public boolean surfaceControlEnabled;

    public boolean IsSurfaceControlEnabled() {
        return surfaceControlEnabled;
    }
}
