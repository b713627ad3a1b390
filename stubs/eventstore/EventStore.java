package eventstore;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import java.util.ArrayList;
import java.util.Iterator;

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
        // Always null, where the library's SQLite store looks the context up.
        return null;
    }

    public ArrayList loadEvents(SQLiteDatabase db, transport.EventContext context, int limit) {
        // Always empty, where the library's SQLite store reads up to limit events.
        return new ArrayList();
    }

    public static String toInClause(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        return sb.append(')').toString();
    }

    /**
     * Records nothing, where the library's SQLite store counts dropped events.
     */
    public void recordDroppedEvent(long count, LogEventDropped.Reason reason, String transportName) {
    }
}
