/*
 * Presents an ImmutableEntrySet's flat key/value array as a list of immutable entries, building a
 * new entry on each get; the list length follows the set's size field.
 */
package app.color;

import java.util.AbstractMap;
import java.util.Objects;

public final class EntryListView extends AbstractEntryList {
   public final ImmutableEntrySet source;

   public EntryListView(ImmutableEntrySet source) {
      super();
      this.source = source;
   }

   @Override
   public final Object get(int index) {
      ImmutableEntrySet entrySet = this.source;
      Objects.checkIndex(index, entrySet.size);
      Object[] keysAndValues = entrySet.keysAndValues;
      // Keys and values are stored interleaved: the key at 2 * index, its value right after it.
      int keyIndex = index + index;
      // Index 2 reads slots 4 and 5; dereferencing key and value makes a null slot throw
      // NullPointerException.
      Object key = keysAndValues[keyIndex];
      key.getClass();
      Object value = keysAndValues[keyIndex + 1];
      value.getClass();
      return new AbstractMap.SimpleImmutableEntry<>(key, value);
   }

   @Override
   public final int size() {
      return this.source.size;
   }
}
