/*
 * An immutable, serializable triple whose middle element must be Comparable; equality and hashing
 * cover all three elements in order.
 */
package util.result;

import java.io.Serializable;

public final class Triple implements Serializable {
    public final Object first;
    public final Comparable second;
    public final Object third;

    public Triple(Object first, Comparable second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * All three elements are dereferenced without a null check, so each must be non-null for
     * equals and hashCode to work.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof Triple) {
                Triple other = (Triple)obj;
                if (!first.equals(other.first)) {
                    return false;
                }
                if (!second.equals(other.second)) {
                    return false;
                }
                if (!third.equals(other.third)) {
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
        // Example: ("a", "b", "c") gives ((97 * 31 + 98) * 31) + 99 = (3105 * 31) + 99 = 96354.
        int hash = first.hashCode() * 31;
        hash = (second.hashCode() + hash) * 31;
        return third.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
