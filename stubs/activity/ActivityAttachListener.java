/* Stand-in for the Flutter embedding's ActivityAware. */
package activity;

public interface ActivityAttachListener {
    /**
     * In this stub the binding is an empty interface, unlike Flutter's ActivityPluginBinding,
     * which exposes the activity and its listener hooks.
     */
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    void onDetachedFromActivity();
}
