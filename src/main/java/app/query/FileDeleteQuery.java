/*
 * Binds an optional leading 1 and then each uri in list order as text, with null bound as NULL,
 * into the given SQL, and steps it once. The SQL's placeholders must match that count: for
 * example, mode 1 with uris a and b binds 1 at index 1, a at 2 and b at 3. The statement is closed
 * even when binding or stepping throws.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import functions.SqlFunction;

import java.util.List;

/**
 * Runs the given statement over a list of uris bound as text: mode 0 from parameter 1 (a delete),
 * mode 1 after exist = 1 at parameter 1 (markExist).
 */
public final class FileDeleteQuery implements SqlFunction {
    public final int mode;
    public final String sql;
    public final List uris;

    public FileDeleteQuery(int mode, String sql, List uris) {
        this.mode = mode;
        this.sql = sql;
        this.uris = uris;
    }

    @Override
    public Object invoke(Object connection) {
        SQLiteStatement st = ((SQLiteConnection) connection).prepare(sql);
        try {
            int index = 1;
            if (mode == 1) {
                st.bindLong(index++, 1);
            }
            for (Object uri : uris) {
                FileEntryColumns.bind(st, index++, (String) uri);
            }
            st.step();
            return null;
        } finally {
            st.close();
        }
    }
}
