/*
 * Runs one of five fileentity statements chosen by kind, always with the key bound as parameter 1,
 * or NULL when the key is null. Kinds 3 and 5 read: 3 returns a list of document ids and 5 returns
 * one FileEntry or null. The other kinds write and return null. Kinds 4 and 6 form a pair around a
 * full scan: 4 sets exist to 0 on the account's rows outside the trash, and 6 later deletes
 * whichever of them still have 0, so only rows marked as seen in between survive.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import functions.SqlFunction;

/**
 * The fileentity statements that take one key. Kind 2 deletes the row of a document id outside the trash; 3 lists the document
 * ids of an account's rows outside the trash; 4 marks those rows as not seen (before a full
 * scan); 5 finds the row of a document id outside the trash; 6 removes the account's rows that the last full scan
 * did not see.
 */
public final class FileEntryStatement implements SqlFunction {
    public final String key;
    public final int kind;

    public FileEntryStatement(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object connection) {
        SQLiteConnection conn = (SQLiteConnection) connection;
        // Any kind not listed, 6 included, runs the default delete.
        switch (kind) {
            case 2:
                // Trashed rows with the same uri are left untouched.
                return write(conn, "DELETE FROM fileentity WHERE uri = ? AND is_in_trash = 0");
            case 3: {
                SQLiteStatement st = conn.prepare("SELECT uri FROM fileentity WHERE is_in_trash = 0 AND accountId = ?");
                try {
                    bind(st);
                    List<String> uris = new ArrayList<>();
                    while (st.step()) {
                        // A NULL uri is kept as a null entry, so the list size equals the number
                        // of matching rows.
                        uris.add(st.isNull(0) ? null : st.getText(0));
                    }
                    return uris;
                } finally {
                    st.close();
                }
            }
            case 4:
                return write(conn, "UPDATE fileentity SET exist = 0 WHERE is_in_trash = 0 AND accountId = ?");
            case 5: {
                // LIMIT 1 returns only the first match when duplicates exist, and no match gives
                // null.
                SQLiteStatement st = conn.prepare("SELECT " + FileEntryColumns.ALL + " FROM fileentity WHERE uri = ? AND is_in_trash = 0 LIMIT 1");
                try {
                    bind(st);
                    return st.step() ? FileEntryColumns.read(st) : null;
                } finally {
                    st.close();
                }
            }
            default:
                return write(conn, "DELETE FROM fileentity WHERE exist = 0 AND is_in_trash = 0 AND accountId = ?");
        }
    }

    /**
     * Shared by the three writes: bind the key, step once, and close even when the step fails.
     */
    private Object write(SQLiteConnection conn, String sql) {
        SQLiteStatement st = conn.prepare(sql);
        try {
            bind(st);
            st.step();
            return null;
        } finally {
            st.close();
        }
    }

    private void bind(SQLiteStatement st) {
        // With a null key every = ? comparison fails, so reads return nothing and writes touch no
        // row.
        if (key == null) {
            st.bindNull(1);
        } else {
            st.bindText(1, key);
        }
    }
}
