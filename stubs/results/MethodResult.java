/* Stand-in for the Flutter embedding's MethodChannel.Result: the answer to one call. */
package results;

public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
