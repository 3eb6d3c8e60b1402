/*
 * Immutable description of one track: its index, display label and enabled flag.
 */
package app.media;

public final class TrackOption {

    public final String label;
    public final int value;
    public final boolean enabled;

    public TrackOption(int index, String label, boolean enabled) {
        this.label = label;
        this.value = index;
        this.enabled = enabled;
    }

}
