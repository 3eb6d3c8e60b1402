/* Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler. */
package channels;

import calls.ArgMap;
import results.MethodResult;

public interface MethodHandler {
    void onMethodCall(ArgMap call, MethodResult result);
}
