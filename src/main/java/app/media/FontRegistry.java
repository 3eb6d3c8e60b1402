/*
 * Static holder for three font family names (solid, regular and brands) and for three g4.e_2
 * values built from PresetLoader instances 7 to 9. It also keeps a shared HashMap cache and a
 * replaceable loader.
 */
package app.media;

import app.loader.PresetLoader;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import util.result.SafeLazy;

import java.util.HashMap;
import java.util.List;

public final class FontRegistry {
    public static final FontRegistry INSTANCE = new FontRegistry();

    /**
     * volatile makes a replaced loader visible to other threads without locking.
     */
    public static volatile Function1 loader = new ValueConverter(3);

    public static final List FONT_FAMILIES;
    public static final SafeLazy solidFont;
    public static final SafeLazy regularFont;
    public static final SafeLazy brandsFont;
    public static final HashMap cache;

    static {
        FONT_FAMILIES = CollectionsKt.listOf(new String[]{"solid", "regular", "brands"});
        solidFont = new SafeLazy(new PresetLoader(7));
        regularFont = new SafeLazy(new PresetLoader(8));
        brandsFont = new SafeLazy(new PresetLoader(9));
        cache = new HashMap();
    }
}
