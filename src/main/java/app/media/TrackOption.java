/*
 * Immutable description of one track: its index, display label and enabled flag.
 */
package app.media;

public final class TrackOption {

    public final String label;
    public final int index;
    public final boolean enabled;

    public TrackOption(int index, String label, boolean enabled) {
        this.label = label;
        this.index = index;
        this.enabled = enabled;
    }

}
