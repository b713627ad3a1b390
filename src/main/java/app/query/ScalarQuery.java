/*
 * Runs a caller-supplied query with its parameters taken from args in order from position 1. It
 * returns the first column of the first row as a boxed long, or 0 when no row comes back. Mode 0
 * and every other mode run the same steps, each on its own statement, which is closed in finally.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import functions.SqlFunction;

import java.util.List;

public final class ScalarQuery implements SqlFunction {

    public final String sql;
    public final List args;
    public final int mode;

    public ScalarQuery(int mode, String sql, List args) {
        this.mode = mode;
        this.sql = sql;
        this.args = args;
    }

    @Override
    public Object invoke(Object _connection) {
        // The argument must be a SQLiteConnection; any other type fails this cast before a
        // statement is prepared.
        final SQLiteConnection _connection1 = (SQLiteConnection) _connection;
        switch (mode) {
            case 0:
                final String _sql = sql;
                SQLiteStatement _stmt = _connection1.prepare(_sql);
                try {
                    int _argIndex = 1;
                    // A null args binds a single NULL at position 1; a non-null list binds one
                    // parameter per element in list order, with null elements as NULL.
                    if (args == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        for (Object _item : args) {
                            final String _tmp;
                            _tmp = (String) _item;
                            if (_tmp == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindText(_argIndex, _tmp);
                            }
                            _argIndex = _argIndex + 1;
                        }
                    }
                    final long _result;
                    // When no row is returned the result is 0, and a NULL in column 0 also reads
                    // as 0, so the caller cannot tell these cases apart.
                    if (_stmt.step()) {
                        final long _tmp_1;
                        _tmp_1 = _stmt.getLong(0);
                        _result = _tmp_1;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }

            default:
                final String _sql_1 = sql;
                SQLiteStatement _stmt_1 = _connection1.prepare(_sql_1);
                try {
                    int _argIndex = 1;
                    // This branch uses the same binding and reading as mode 0, again starting at
                    // position 1.
                    if (args == null) {
                        _stmt_1.bindNull(_argIndex);
                    } else {
                        for (Object _item : args) {
                            final String _tmp;
                            _tmp = (String) _item;
                            if (_tmp == null) {
                                _stmt_1.bindNull(_argIndex);
                            } else {
                                _stmt_1.bindText(_argIndex, _tmp);
                            }
                            _argIndex = _argIndex + 1;
                        }
                    }
                    final long _result;
                    if (_stmt_1.step()) {
                        final long _tmp_1;
                        _tmp_1 = _stmt_1.getLong(0);
                        _result = _tmp_1;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _stmt_1.close();
                }
        }
    }
}
