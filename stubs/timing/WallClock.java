/* Stand-in for the transport runtime's wall clock. */
package timing;

public final class WallClock {
    public final int kind;

    public WallClock(int kind) {
        this.kind = kind;
    }
}
