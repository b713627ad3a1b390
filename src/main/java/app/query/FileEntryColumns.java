/*
 * Holds the table schema, the column list in read order, and helpers that read a row and bind
 * nullable text. ALL and read must change together, because read takes columns by position.
 */
package app.query;

import androidx.sqlite.SQLiteStatement;

/** The fileentity table: its schema, and a whole row read into a FileEntry. */
public final class FileEntryColumns {
    /**
     * IF NOT EXISTS lets this run on every open; exist defaults to 1, so a newly added row counts
     * as seen.
     */
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS `fileentity` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT, `diplay_name` TEXT, "
            + "`size` INTEGER NOT NULL DEFAULT 0, `date` INTEGER NOT NULL DEFAULT 0, `mime_type` TEXT, "
            + "`tree` TEXT, `accountId` TEXT, `parent` TEXT, `is_in_trash` INTEGER NOT NULL DEFAULT 0, "
            + "`exist` INTEGER NOT NULL DEFAULT 1, `trashed_at` INTEGER NOT NULL DEFAULT 0, "
            + "`original_path` TEXT, `original_name` TEXT, `path` TEXT)";

    /** The columns read by {@link #read}, in its order. */
    public static final String ALL = "id, uri, diplay_name, size, date, mime_type, tree, accountId, parent, "
            + "is_in_trash, exist, trashed_at, original_path, original_name, path";

    private FileEntryColumns() {
    }

    public static FileEntry read(SQLiteStatement st) {
        // Index 0 is the INTEGER id, narrowed to int.
        FileEntry e = new FileEntry((int) st.getLong(0));
        // The uri column fills both uri and documentId.
        e.uri = e.documentId = text(st, 1);
        e.name = text(st, 2);
        e.size = st.getLong(3);
        e.lastModified = st.getLong(4);
        e.mimeType = text(st, 5);
        e.tree = text(st, 6);
        e.accountId = text(st, 7);
        e.parent = text(st, 8);
        // Any non-zero flag value reads as true.
        e.inTrash = st.getLong(9) != 0;
        e.exist = st.getLong(10) != 0;
        // The trash time also serves as the sort key.
        e.trashedAt = e.sortKey = st.getLong(11);
        e.originalPath = text(st, 12);
        e.originalName = text(st, 13);
        e.path = text(st, 14);
        return e;
    }

    static String text(SQLiteStatement st, int i) {
        // Checks for NULL first, so a NULL text column gives null.
        return st.isNull(i) ? null : st.getText(i);
    }

    public static void bind(SQLiteStatement st, int i, String value) {
        // Null binds NULL, so a WHERE uri = ? comparison with it matches no row.
        if (value == null) {
            st.bindNull(i);
        } else {
            st.bindText(i, value);
        }
    }
}
