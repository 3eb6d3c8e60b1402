/* Stand-in for the Flutter embedding's ActivityPluginBinding, as the plugin receives it. */
package activity;

public interface ActivityBinding {
}
