/*
 * Read-only entry set base: keeps the list view its subclass builds on first use, and copies its
 * entries into an array through copyIntoArray.
 */
package app.color;

import java.util.AbstractSet;

public abstract class AbstractEntrySet extends AbstractSet {
    public AbstractEntryList entryList;

    public abstract int copyIntoArray(Object[] destination);
}
