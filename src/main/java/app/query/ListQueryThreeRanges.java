/*
 * Runs a caller-supplied SELECT and maps each result row to a new FileEntity, returning them in an
 * ArrayList in row order. Parameters are bound by position: name at 1, tag at 2, the strings of
 * ids from 3 on, then start, end and last as three consecutive integers. The limit field tells
 * where the id list ends in the SQL. The statement is closed in finally whether reading succeeds
 * or throws.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import functions.SqlFunction;

import java.util.ArrayList;
import java.util.List;

public final class ListQueryThreeRanges implements SqlFunction {

    public final String sql;
    public final String name;
    public final String tag;
    public final List ids;
    public final int limit;
    public final long start;
    public final long end;
    public final long last;

    public ListQueryThreeRanges(String sql, String name, String tag, List ids, int limit, long start, long end, long last) {
        this.sql = sql;
        this.name = name;
        this.tag = tag;
        this.ids = ids;
        this.limit = limit;
        this.start = start;
        this.end = end;
        this.last = last;
    }

    @Override
    public Object invoke(Object _connection) {
        final int _tmpgroup = limit;
        final long _tmplast = last;
        final long _tmpend = end;
        final long _tmpstart = start;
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
            // A null list binds a single NULL at position 3 instead of expanding; a non-null list
            // binds one parameter per element, with null elements bound as NULL.
            if (ids == null) {
                _stmt.bindNull(_argIndex);
            } else {
                for (Object _item : ids) {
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
            // The long parameters are placed after limit id slots, not after however many ids the
            // loop bound; with two ids at 3 and 4 and limit 2, start goes to 5, end to 6 and last
            // to 7.
            _argIndex = 3 + _tmpgroup;
            final long _tmp_1;
            _tmp_1 = _tmpstart;
            _stmt.bindLong(_argIndex, _tmp_1);
            _argIndex = _argIndex + 1;
            final long _tmp_2;
            _tmp_2 = _tmpend;
            _stmt.bindLong(_argIndex, _tmp_2);
            _argIndex = _argIndex + 1;
            final long _tmp_3;
            _tmp_3 = _tmplast;
            _stmt.bindLong(_argIndex, _tmp_3);
            final List _result;
            // An empty result yields an empty list, never null.
            List _collectionDestination = new ArrayList();
            // The row shape is fixed: column 0 is uri, 1 name, 2 size, 3 lastModified and 4
            // mimeType, so the SELECT must list its columns in that order.
            while (_stmt.step()) {
                final String _item_1;
                final String _tmp_4;
                // Text columns that hold SQL NULL stay null in the entity; the two numeric columns
                // use getLong directly, which reads a NULL as 0.
                if (_stmt.isNull(0)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _stmt.getText(0);
                }
                _item_1 = _tmp_4;
                final String _item_2;
                if (_stmt.isNull(1)) {
                    _item_2 = null;
                } else {
                    _item_2 = _stmt.getText(1);
                }
                final long _item_3;
                _item_3 = _stmt.getLong(2);
                final long _item_4;
                _item_4 = _stmt.getLong(3);
                final String _item_5;
                final String _tmp_5;
                if (_stmt.isNull(4)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _stmt.getText(4);
                }
                _item_5 = _tmp_5;
                final FileEntity _item_6 = new FileEntity();
                _item_6.uri = _item_1;
                _item_6.name = _item_2;
                _item_6.size = _item_3;
                _item_6.lastModified = _item_4;
                _item_6.mimeType = _item_5;
                _collectionDestination.add(_item_6);
            }
            _result = _collectionDestination;
            return _result;
        } finally {
            _stmt.close();
        }
    }
}
