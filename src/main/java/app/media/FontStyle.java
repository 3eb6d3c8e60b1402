/*
 * Immutable description of one font style: its system family name, weight and italic flag.
 */
package app.media;

public final class FontStyle {

    public final String family;
    public final int weight;
    public final boolean italic;

    public FontStyle(int weight, String family, boolean italic) {
        this.family = family;
        this.weight = weight;
        this.italic = italic;
    }

}
