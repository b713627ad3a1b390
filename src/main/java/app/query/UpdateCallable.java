/*
 * Overwrites four trash columns of one row in a single UPDATE; name, original_name and the other
 * columns keep their values. A null originalPath or path is stored as NULL, and an id with no
 * matching row changes nothing.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import functions.SqlFunction;

/** Writes the trash columns of the row with the given id. */
public final class UpdateCallable implements SqlFunction {
    public final long trashedAt;
    public final int id;
    public final boolean inTrash;
    public final String originalPath;
    public final String path;

    public UpdateCallable(long trashedAt, int id, boolean inTrash, String originalPath, String path) {
        this.trashedAt = trashedAt;
        this.id = id;
        this.inTrash = inTrash;
        this.originalPath = originalPath;
        this.path = path;
    }

    @Override
    public Object invoke(Object connection) {
        SQLiteStatement st = ((SQLiteConnection) connection).prepare(
                "UPDATE fileentity SET trashed_at = ?, is_in_trash = ?, original_path = ?, path = ? WHERE id = ?");
        try {
            st.bindLong(1, trashedAt);
            // Stored as 1 or 0, which FileEntryColumns.read turns back into a boolean.
            st.bindLong(2, inTrash ? 1 : 0);
            FileEntryColumns.bind(st, 3, originalPath);
            FileEntryColumns.bind(st, 4, path);
            st.bindLong(5, id);
            st.step();
            return null;
        } finally {
            st.close();
        }
    }
}
