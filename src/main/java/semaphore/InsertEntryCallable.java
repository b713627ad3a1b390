/*
 * Runs one SQL job on a SQLite connection that arrives as an Object, and mode picks the job. Mode
 * 1 writes a file entry row through insert and returns the row id. Any other mode runs a
 * parameterised select and returns the matching rows as a List of FileEntry. The fields are set
 * once in the constructor and only read in invoke, so an instance always does the same job. Both
 * paths close their statements in finally blocks, so a failing step still releases them.
 */
package semaphore;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.query.FileEntry;
import app.query.FileEntryColumns;
import functions.SqlFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 1 (repository, entry) inserts or replaces the entry's row and returns its id. Mode 2
 * (accountId, parent route) lists the account's rows of one folder that are not in the trash.
 */
public final class InsertEntryCallable implements SqlFunction {
    /**
     * Any value other than 1 selects the listing query in invoke.
     */
    public final int mode;
    public final Object first;
    /**
     * Cast to FileEntry for mode 1 and to String, the parent route, for the listing; a value of
     * another type makes the cast throw ClassCastException.
     */
    public final Object second;

    public InsertEntryCallable(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke(Object connection) {
        SQLiteConnection conn = (SQLiteConnection) connection;
        if (mode == 1) {
            return insert(conn, (FileEntry) second);
        }
        SQLiteStatement st = conn.prepare("SELECT " + FileEntryColumns.ALL
                + " FROM fileentity WHERE is_in_trash = 0 AND parent = ? AND accountId = ?");
        try {
            // Placeholders are numbered from 1 in the order they appear in the SQL text, so the
            // parent goes first and the account id second, the reverse of the constructor's order.
            FileEntryColumns.bind(st, 1, (String) second);
            FileEntryColumns.bind(st, 2, (String) first);
            List<FileEntry> rows = new ArrayList<>();
            // step returns true once per result row and false after the last, so an empty folder
            // yields an empty list, never null.
            while (st.step()) {
                rows.add(FileEntryColumns.read(st));
            }
            return rows;
        } finally {
            st.close();
        }
    }

    /** Writes the whole row; an id of 0 makes a new row. Returns the row id. */
    public static long insert(SQLiteConnection conn, FileEntry e) {
        SQLiteStatement st = conn.prepare("INSERT OR REPLACE INTO fileentity (" + FileEntryColumns.ALL
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // A positive id targets the stored row, so OR REPLACE writes over it; zero or a
            // negative id binds NULL.
            if (e.id > 0) {
                st.bindLong(1, e.id);
            } else {
                st.bindNull(1);
            }
            // A null uri falls back to documentId, so this column holds whichever identifier the
            // entry carries.
            FileEntryColumns.bind(st, 2, e.uri != null ? e.uri : e.documentId);
            FileEntryColumns.bind(st, 3, e.name);
            st.bindLong(4, e.size);
            st.bindLong(5, e.lastModified);
            FileEntryColumns.bind(st, 6, e.mimeType);
            FileEntryColumns.bind(st, 7, e.tree);
            FileEntryColumns.bind(st, 8, e.accountId);
            FileEntryColumns.bind(st, 9, e.parent);
            // The boolean is stored as 0 or 1.
            st.bindLong(10, e.inTrash ? 1 : 0);
            st.bindLong(11, 1);
            st.bindLong(12, e.trashedAt);
            FileEntryColumns.bind(st, 13, e.originalPath);
            FileEntryColumns.bind(st, 14, e.originalName);
            FileEntryColumns.bind(st, 15, e.path);
            st.step();
        } finally {
            st.close();
        }
        // last_insert_rowid reports the rowid of the latest insert on this same connection, and a
        // REPLACE also sets it, so an entry with id 42 is rewritten and 42 comes back. When the
        // select yields no row, 0 is returned.
        SQLiteStatement last = conn.prepare("SELECT last_insert_rowid()");
        try {
            return last.step() ? last.getLong(0) : 0L;
        } finally {
            last.close();
        }
    }
}
