package persistence;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. (The SQLite event store.) */
public class EventStore {
    public static final transport.PayloadEncoding DEFAULT_ENCODING = new transport.PayloadEncoding("proto");
    public StoreConfig config = StoreConfig.DEFAULT;
    public SQLiteDatabase database;
    public Clock clock = System::currentTimeMillis;
    public Provider packageNameProvider = () -> "";

    public interface Clock {
        long getTime();
    }

    public interface Provider {
        Object get();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public Object inTransaction(StoreFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public static Long getContextId(SQLiteDatabase db, events.TransportTarget context) {
        return null;
    }

    public void recordDroppedEvent(long count, metrics.DropReason reason, String transportName) {
    }
}
