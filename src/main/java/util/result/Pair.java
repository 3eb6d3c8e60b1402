/*
 * An immutable, serializable pair of two values, either of which may be null, compared position by
 * position.
 */
package util.result;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof Pair) {
                Pair other = (Pair)obj;
                // null-safe equality
                if (!Intrinsics.areEqual(first, other.first)) {
                    return false;
                }
                if (!Intrinsics.areEqual(second, other.second)) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // A null element counts as 0, so (null, "a") hashes to 97. The multiply by 31 makes order
        // matter: ("a", null) hashes to 97 * 31 = 3007.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        // A null element prints as the text null, for example (null, x).
        return "(" + first + ", " + second + ")";
    }
}
