/* Stand-in for the Flutter embedding's MethodCall: a method name and its arguments, a map or null. */
package calls;

import java.util.Map;

public final class ArgMap {
    public final String method;
    public final Object arguments;

    public ArgMap(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
