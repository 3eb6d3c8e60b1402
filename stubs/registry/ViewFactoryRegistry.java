/* Stand-in for the Flutter engine's platform view factory registry: factories by view type. */
package registry;

import java.util.HashMap;
import java.util.Map;

public final class ViewFactoryRegistry {
    public final Map factories = new HashMap();
}
