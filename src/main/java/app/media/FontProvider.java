/*
 * Supplies a Typeface for a font name, or null when it has none.
 */
package app.media;

public interface FontProvider {
    Object find(String fontName);
}
