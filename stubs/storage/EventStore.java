/* Stand-in for the transport runtime's event store: its database and a cursor reader. */
package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ticks.UptimeClock;
import timing.WallClock;

public final class EventStore {
    public final WallClock wallClock;
    public final UptimeClock uptimeClock;
    public final StoreConfig config;
    public final SchemaManager schemaManager;

    public EventStore(WallClock wallClock, UptimeClock uptimeClock, StoreConfig config, SchemaManager schemaManager) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.schemaManager = schemaManager;
    }

    public SQLiteDatabase getDatabase() {
        return schemaManager.getWritableDatabase();
    }

    /** Maps every row and closes the cursor; returns the List of rows. */
    public static Object readAll(Cursor cursor, ContextRowMapper mapper) {
        try {
            List rows = new ArrayList();
            while (cursor.moveToNext()) {
                rows.add(mapper.map(cursor));
            }
            return rows;
        } finally {
            cursor.close();
        }
    }
}
