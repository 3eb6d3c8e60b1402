/* Stand-in for the transport runtime's context: backend name, priority and extras. */
package transport;

public final class TransportEntry {
    public final long id;
    public final String backendName;
    public final int priority;
    public final byte[] extras;

    public TransportEntry(long id, String backendName, int priority, byte[] extras) {
        this.id = id;
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
