/*
 * Runs either the permanent removal of one row by id or the trash listing. Mode 1 deletes, and any
 * other mode lists every row with is_in_trash = 1, read through FileEntryColumns.read. Both paths
 * close their statement in finally.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import functions.SqlFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * The Trash screen's statements: mode 0 lists the trashed rows, newest first; mode 1 removes the
 * row with the given id (a file deleted for good).
 */
public final class TrashQuery implements SqlFunction {
    public final int mode;
    public final long id;

    public TrashQuery(int mode, long id) {
        this.mode = mode;
        this.id = id;
    }

    @Override
    public Object invoke(Object connection) {
        SQLiteConnection conn = (SQLiteConnection) connection;
        if (mode == 1) {
            // Removes the row by id whatever its trash flag.
            SQLiteStatement st = conn.prepare("DELETE FROM fileentity WHERE id = ?");
            try {
                st.bindLong(1, id);
                st.step();
                return null;
            } finally {
                st.close();
            }
        }
        SQLiteStatement st = conn.prepare("SELECT " + FileEntryColumns.ALL
                + " FROM fileentity WHERE is_in_trash = 1 ORDER BY trashed_at DESC, id DESC");
        try {
            List<FileEntry> rows = new ArrayList<>();
            // No trashed rows gives an empty list, not null.
            while (st.step()) {
                rows.add(FileEntryColumns.read(st));
            }
            return rows;
        } finally {
            st.close();
        }
    }
}
