/*
 * Read-only list base of the entry views: copyIntoArray copies the elements to the front of an
 * array and returns how many it copied.
 */
package app.color;

import java.util.AbstractList;

public abstract class AbstractEntryList extends AbstractList {
    public int copyIntoArray(Object[] destination) {
        int size = size();
        for (int i = 0; i < size; i++) {
            destination[i] = get(i);
        }
        return size;
    }
}
