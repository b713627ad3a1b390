/*
 * Executes a caller-supplied SQL write with a fixed layout of positional parameters: the constant
 * 1 first, then each string in ids, then tag at position 2 + offset. The statement is stepped once
 * and closed in finally, and invoke returns null.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import functions.SqlFunction;

import java.util.List;

public final class InsertRecordStatement implements SqlFunction {

    public final String sql;
    public final List ids;
    public final int offset;
    public final String tag;

    public InsertRecordStatement(String sql, List ids, int offset, String tag) {
        this.sql = sql;
        this.ids = ids;
        this.offset = offset;
        this.tag = tag;
    }

    @Override
    public Object invoke(Object _connection) {
        final SQLiteConnection _connection1 = (SQLiteConnection) _connection;
        final String _sql = sql;
        SQLiteStatement _stmt = _connection1.prepare(_sql);
        try {
            int _argIndex = 1;
            final long _tmp;
            // Parameter 1 is always bound to 1; the supplied SQL decides what that value means.
            _tmp = (long) 1;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            if (ids == null) {
                _stmt.bindNull(_argIndex);
            } else {
                for (Object _item : ids) {
                    final String _tmp_1;
                    _tmp_1 = (String) _item;
                    if (_tmp_1 == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, _tmp_1);
                    }
                    _argIndex = _argIndex + 1;
                }
            }
            // The tag position comes from offset, not from where the loop stopped, so offset must
            // equal the number of id placeholders in sql; with three ids bound at 2, 3 and 4,
            // offset 3 puts tag at 5.
            _argIndex = 2 + offset;
            if (tag == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, tag);
            }
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
