/*
 * Pairs an int count with an untyped payload. The payload may be an Entry array, a one-element
 * list holding null, a Record passed to Objects.requireNonNull, or an ArrayList whose count is 0.
 */
package app.input;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map.Entry;
import java.util.Objects;

import model.Record;

public final class ValueHolder {
    public final int count;
    public final Object items;

    public ValueHolder(int count, Entry[] entries) {
        this.count = count;
        this.items = entries;
    }

    public ValueHolder() {
        this.count = 1;
        this.items = Collections.singletonList(null);
    }

    public ValueHolder(Record record, int count) {
        Objects.requireNonNull(record);
        this.items = record;
        this.count = count;
    }

    public ValueHolder(ArrayList list) {
        this.count = 0;
        this.items = list;
    }
}
