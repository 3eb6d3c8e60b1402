/*
 * Turns a filter string into a shared FloatVolume. Strings starting with builtin: are baked by a
 * LutLoader from the bundled .cube file. Strings starting with look: take the ColorGradeConfig
 * named after the prefix from presets loaded on first use. Results are kept in a static map keyed by the full string, and
 * every access to that map is synchronized on it.
 */
package app.media;

import app.loader.PresetLoader;
import kotlin.jvm.functions.Function0;
import util.result.SafeLazy;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;
import androidx.lifecycle.LambdaGroup;

/** Resolves a filter string ("builtin:" or "look:") to a cached FloatVolume. */
public abstract class FilterRegistry {
    public static final HashMap<String, FloatVolume> cache = new HashMap<>();

    public static FloatVolume lookup(String filter) {
        // Null input, an unknown prefix or an unknown look name all give null, and a null result
        // is never cached.
        if (filter == null) return null;
        if (StringsKt.startsWith(filter, "builtin:", false)) {
            return getOrCreate(filter, new LutLoader(0, filter));
        }
        if (StringsKt.startsWith(filter, "look:", false)) {
            // substring(5) removes the five characters of look:, leaving the preset name.
            Object cfg = filterLoader.getValue().get(filter.substring(5));
            if (cfg == null) return null;
            ColorGradeConfig grade = (ColorGradeConfig) cfg;
            return getOrCreate(filter, new LambdaGroup(6, grade));
        }
        return null;
    }

    public static final double easeWithOvershoot(double t, double s) {
        double x = t - .5;
        // The endpoints are fixed for any s: at t = 1, x = 0.5 gives (1 + s)·0.5 + 0.5 − 0.5s = 1,
        // and t = 0.5 always gives 0.5. With s = 0 the curve is the identity.
        return AppUtils.clamp((1 + s) * x + .5 - 4 * s * x * x * x, 0, 1);
    }

    /** Presets chargés à la demande. name → ColorGradeConfig. */
    public static final SafeLazy<Map<String, ColorGradeConfig>> filterLoader =
            new SafeLazy<>((Function0) new PresetLoader(4));

    public static FloatVolume getOrCreate(String key, Function0 factory) {
        FloatVolume cached;
        synchronized (cache) { cached = cache.get(key); }
        if (cached != null) return cached;
        // The factory runs outside the lock, so a slow build does not block other lookups.
        FloatVolume computed = (FloatVolume) factory.invoke();
        synchronized (cache) {
            // Past 160 entries the whole map is cleared before the new entry goes in; no single
            // entry is evicted.
            if (cache.size() > 160) cache.clear();
            cache.put(key, computed);
        }
        return computed;
    }
}
