/* Stand-in for the Flutter embedding's FlutterPlugin: the engine attaches and detaches a plugin through it. */
package plugins;

public interface EnginePlugin {
    void onAttachedToEngine(Binding binding);

    void onDetachedFromEngine(Binding binding);
}
