/*
 * Static holder for three font family names (solid, regular and brands) and for three g4.e_2
 * values built from PresetLoader instances 7 to 9. It also keeps a shared HashMap cache and a
 * replaceable loader.
 */
package app.media;

import app.loader.PresetLoader;

import java.util.HashMap;
import java.util.List;

public final class FontRegistry {
    public static final FontRegistry INSTANCE = new FontRegistry();

    /**
     * volatile makes a replaced loader visible to other threads without locking.
     */
    public static volatile t4.l_2 loader = new ValueConverter(3);

    public static final List FONT_FAMILIES;
    public static final g4.e_2 solidFont;
    public static final g4.e_2 regularFont;
    public static final g4.e_2 brandsFont;
    public static final HashMap cache;

    static {
        FONT_FAMILIES = h4.j_2.b(new String[]{"solid", "regular", "brands"});
        solidFont = new g4.e_2(new PresetLoader(7));
        regularFont = new g4.e_2(new PresetLoader(8));
        brandsFont = new g4.e_2(new PresetLoader(9));
        cache = new HashMap();
    }
}
