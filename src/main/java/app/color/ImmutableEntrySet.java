/*
 * Read-only entry set over a map and its interleaved key/value array: membership checks go
 * to the map, while iteration and array copies go through one EntryListView created on first use
 * and cached in the inherited entryList field.
 */
package app.color;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends AbstractEntrySet {
   public final transient Map map;
   public final transient Object[] keysAndValues;
   public final transient int size;

   public ImmutableEntrySet(Map map, Object[] keysAndValues) {
      this.map = map;
      this.keysAndValues = keysAndValues;
      // size is fixed at 1 whatever the array holds, so the list view exposes only the pair in
      // slots 0 and 1.
      this.size = 1;
   }

   @Override
   public final int copyIntoArray(Object[] destination) {
      AbstractEntryList list = this.entryList;
      if (list == null) {
         list = new EntryListView(this);
         this.entryList = list;
      }

      return list.copyIntoArray(destination);
   }

   @Override
   public final boolean contains(Object object) {
      if (object instanceof Map.Entry) {
         Map.Entry entry = (Map.Entry)object;
         Object key = entry.getKey();
         Object value = entry.getValue();
         // A null value never matches, and neither does any object that is not a Map.Entry.
         if (value != null && value.equals(this.map.get(key))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final Iterator iterator() {
      AbstractEntryList list = this.entryList;
      if (list == null) {
         list = new EntryListView(this);
         this.entryList = list;
      }

      return list.listIterator(0);
   }

   @Override
   public final int size() {
      return this.size;
   }
}
