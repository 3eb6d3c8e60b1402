/* Stand-in for the transport runtime's event store settings. */
package storage;

public final class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig();
}
