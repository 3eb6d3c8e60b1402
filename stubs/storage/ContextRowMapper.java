/* Stand-in for the transport runtime's row mapper: one transport_contexts row to a TransportEntry. */
package storage;

import android.database.Cursor;

import transport.TransportEntry;

public final class ContextRowMapper {
    public static final ContextRowMapper INSTANCE = new ContextRowMapper();

    public TransportEntry map(Cursor cursor) {
        return new TransportEntry(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getBlob(3));
    }
}
