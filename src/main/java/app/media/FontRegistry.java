/*
 * Static holder for three icon font family names (solid, regular and brands) and for three
 * SafeLazy values built from PresetLoader kinds 7 to 9: the icon table, its icons by name and the
 * stroke shapes. It also keeps a shared HashMap cache and a replaceable loader.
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
    public static final SafeLazy iconTable;
    public static final SafeLazy iconsByName;
    public static final SafeLazy strokeShapes;
    public static final HashMap cache;

    static {
        FONT_FAMILIES = CollectionsKt.listOf(new String[]{"solid", "regular", "brands"});
        iconTable = new SafeLazy(new PresetLoader(7));
        iconsByName = new SafeLazy(new PresetLoader(8));
        strokeShapes = new SafeLazy(new PresetLoader(9));
        cache = new HashMap();
    }
}
