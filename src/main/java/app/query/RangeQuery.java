/*
 * Runs a caller-supplied SQL query whose parameters are name at 1, tag at 2, the ids strings from
 * 3 and since at 3 + limit, and returns either a number or a list depending on mode. Mode 0 reads
 * the first column of the first row as an int, giving 0 when no row comes back. Any other mode
 * turns every row into a FileEntity and returns them in an ArrayList. Both branches bind in the
 * same order and close their statement in finally.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import functions.SqlFunction;

import java.util.ArrayList;
import java.util.List;

public final class RangeQuery implements SqlFunction {

    public final String sql;
    public final String name;
    public final String tag;
    public final List ids;
    public final long since;
    public final int limit;
    public final int mode;

    /**
     * limit is the number of id placeholders the SQL holds; it fixes where since is bound, so it
     * has to agree with the expanded list in sql.
     */
    public RangeQuery(String sql, String name, String tag, List ids, int limit, long since, int mode) {
        this.mode = mode;
        this.sql = sql;
        this.name = name;
        this.tag = tag;
        this.ids = ids;
        this.limit = limit;
        this.since = since;
    }

    @Override
    public Object invoke(Object _connection) {
        switch (mode) {
            // Only mode 0 returns an Integer; every other value of mode returns a List, so the
            // caller has to cast the result according to the mode it chose.
            case 0:
                final int _tmpgroup = limit;
                final long _tmpsince = since;
                final String _sql = sql;
                SQLiteStatement _stmt = ((SQLiteConnection) _connection).prepare(_sql);
                try {
                    int _argIndex = 1;
                    if (name == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, name);
                    }
                    _argIndex = 2;
                    if (tag == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, tag);
                    }
                    _argIndex = 3;
                    // A null ids list binds one NULL at position 3 and does not expand; each
                    // element of a non-null list gets its own position, and null elements bind
                    // NULL.
                    if (ids == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        for (Object _item : (List) ids) {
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
                    // since is placed by limit, not by the loop counter: with four id strings at 3
                    // to 6 and limit 4, since lands at 7. If limit differs from the list size,
                    // since goes to a slot other than the one after the last id.
                    _argIndex = 3 + _tmpgroup;
                    final long _tmp_1;
                    _tmp_1 = _tmpsince;
                    _stmt.bindLong(_argIndex, _tmp_1);
                    final int _result;
                    if (_stmt.step()) {
                        final int _tmp_2;
                        // The long read from column 0 is narrowed to int, so a value above
                        // Integer.MAX_VALUE wraps; for example 2^31 reads as -2147483648.
                        _tmp_2 = (int) (_stmt.getLong(0));
                        _result = _tmp_2;
                    } else {
                        // No row gives 0, the same as a query that counted nothing.
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }

            default:
                final int _tmpgroup_1 = limit;
                final long _tmpsince_1 = since;
                final String _sql_1 = sql;
                SQLiteStatement _stmt_1 = ((SQLiteConnection) _connection).prepare(_sql_1);
                try {
                    int _argIndex = 1;
                    if (name == null) {
                        _stmt_1.bindNull(_argIndex);
                    } else {
                        _stmt_1.bindText(_argIndex, name);
                    }
                    _argIndex = 2;
                    if (tag == null) {
                        _stmt_1.bindNull(_argIndex);
                    } else {
                        _stmt_1.bindText(_argIndex, tag);
                    }
                    _argIndex = 3;
                    if (ids == null) {
                        _stmt_1.bindNull(_argIndex);
                    } else {
                        for (Object _item : (List) ids) {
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
                    // Uses the same positional layout as mode 0: name, tag, ids from 3 and since
                    // at 3 + limit.
                    _argIndex = 3 + _tmpgroup_1;
                    final long _tmp_1;
                    _tmp_1 = _tmpsince_1;
                    _stmt_1.bindLong(_argIndex, _tmp_1);
                    final List _result_1;
                    // An empty result gives an empty list.
                    List _collectionDestination = new ArrayList();
                    // Columns 0 to 4 fill uri, name, size, lastModified and mimeType; NULL text
                    // stays null and getLong turns a NULL number into 0.
                    while (_stmt_1.step()) {
                        final String _item_1;
                        final String _tmp_2;
                        if (_stmt_1.isNull(0)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _stmt_1.getText(0);
                        }
                        _item_1 = _tmp_2;
                        final String _item_2;
                        if (_stmt_1.isNull(1)) {
                            _item_2 = null;
                        } else {
                            _item_2 = _stmt_1.getText(1);
                        }
                        final long _item_3;
                        _item_3 = _stmt_1.getLong(2);
                        final long _item_4;
                        _item_4 = _stmt_1.getLong(3);
                        final String _item_5;
                        final String _tmp_3;
                        if (_stmt_1.isNull(4)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _stmt_1.getText(4);
                        }
                        _item_5 = _tmp_3;
                        final FileEntity _item_6 = new FileEntity();
                        _item_6.uri = _item_1;
                        _item_6.name = _item_2;
                        _item_6.size = _item_3;
                        _item_6.lastModified = _item_4;
                        _item_6.mimeType = _item_5;
                        _collectionDestination.add(_item_6);
                    }
                    _result_1 = _collectionDestination;
                    return _result_1;
                } finally {
                    _stmt_1.close();
                }

        }
    }
}
