/* Stand-in for the transport runtime's uptime clock. */
package ticks;

public final class UptimeClock {
    public final int kind;

    public UptimeClock(int kind) {
        this.kind = kind;
    }
}
