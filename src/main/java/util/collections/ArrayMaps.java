/*
 * Builds a map from Pairs, keeping their order; a later Pair with the same key replaces the value.
 */
package util.collections;

import java.util.LinkedHashMap;
import java.util.Map;
import util.result.Pair;

public final class ArrayMaps {
    private ArrayMaps() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>(pairs.length * 2);
        for (Pair<? extends K, ? extends V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
