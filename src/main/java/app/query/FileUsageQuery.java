/*
 * Runs one of two fixed aggregate queries over fileentity rows that are not in the trash and that
 * match a URI pattern, a tree and an account, then returns the single number as a boxed long. Mode
 * 0 sums the size column, and any other mode counts the rows. invoke expects the passed object to
 * be a SQLiteConnection. It prepares the statement, binds the three fields in order and closes the
 * statement in a finally block on every path.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import functions.SqlFunction;

public final class FileUsageQuery implements SqlFunction {

    public final String uriPrefix;
    public final String treeId;
    public final String accountId;
    public final int mode;

    public FileUsageQuery(String uriPrefix, String treeId, String accountId, int mode) {
        this.mode = mode;
        this.uriPrefix = uriPrefix;
        this.treeId = treeId;
        this.accountId = accountId;
    }

    @Override
    public Object invoke(Object _connection) {
        final SQLiteConnection _connection1 = (SQLiteConnection) _connection;
        switch (mode) {
            // Only mode 0 takes the sum branch; every other int value, negatives included, falls
            // through to the count query.
            case 0:
                // uriPrefix is bound as the whole LIKE pattern, so a prefix match needs the caller
                // to put the % wildcard in the value, for example "dir/%".
                final String _sql = "SELECT sum(size) FROM fileentity WHERE is_in_trash = 0 AND uri LIKE ? AND tree = ? AND accountId = ?";
                SQLiteStatement _stmt = _connection1.prepare(_sql);
                try {
                    // A null field binds SQL NULL, and a comparison with NULL is never true, so
                    // the query then matches no rows.
                    if (uriPrefix == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, uriPrefix);
                    }
                    if (treeId == null) {
                        _stmt.bindNull(2);
                    } else {
                        _stmt.bindText(2, treeId);
                    }
                    if (accountId == null) {
                        _stmt.bindNull(3);
                    } else {
                        _stmt.bindText(3, accountId);
                    }
                    final long _result;
                    // An aggregate without GROUP BY returns one row even when nothing matches;
                    // sum() then yields NULL, which getLong reads as 0, so an empty match gives 0
                    // here just as the count query does.
                    if (_stmt.step()) {
                        final long _tmp;
                        _tmp = _stmt.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }

            default:
                final String _sql1 = "SELECT count(*) FROM fileentity WHERE is_in_trash = 0 AND uri LIKE ? AND tree = ? AND accountId = ?";
                SQLiteStatement _stmt1 = _connection1.prepare(_sql1);
                try {
                    if (uriPrefix == null) {
                        _stmt1.bindNull(1);
                    } else {
                        _stmt1.bindText(1, uriPrefix);
                    }
                    if (treeId == null) {
                        _stmt1.bindNull(2);
                    } else {
                        _stmt1.bindText(2, treeId);
                    }
                    if (accountId == null) {
                        _stmt1.bindNull(3);
                    } else {
                        _stmt1.bindText(3, accountId);
                    }
                    final long _result;
                    if (_stmt1.step()) {
                        final long _tmp;
                        _tmp = _stmt1.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _stmt1.close();
                }

        }
    }
}
