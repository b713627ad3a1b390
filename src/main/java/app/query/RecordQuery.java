/*
 * Carries three jobs behind one invoke, chosen by mode. Modes 0 and 1 treat the argument as a
 * SQLiteConnection, bind name at 1, the key string at 2 and the extra strings from 3, and return
 * the rows as a ListingRow list (name, id, size) or a FileEntity list (uri, name, size,
 * lastModified, mimeType). The second constructor sets mode 2, where the argument is a
 * MutablePreferences: sql holds an entry that is added to the string set under extra, a counter is
 * kept, and the stored entries are pruned by one at the limit. The store held in key is the lock
 * for these set changes.
 */
package app.query;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import functions.SqlFunction;
import prefs.PrefsHelper;
import settings.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecordQuery implements SqlFunction {

    public final String sql;
    public final String name;
    public final Object key;
    public final Object extra;
    public final int mode;

    /**
     * This constructor is used for the SQL modes; key and extra are Object fields so the same
     * fields can also hold a store and a preferences key.
     */
    public RecordQuery(int mode, String sql, String name, String key, List extra) {
        this.mode = mode;
        this.sql = sql;
        this.name = name;
        this.key = key;
        this.extra = extra;
    }

    // Preferences update: key holds the store, extra the key of the target string set
    public RecordQuery(PrefsStore store, String sql, String name, Preferences.Key setKey) {
        // Any mode other than 0 and 1 reaches the preferences branch, and this constructor fixes
        // it at 2.
        this.mode = 2;
        this.sql = sql;
        this.name = name;
        this.key = store;
        this.extra = setKey;
    }

    @Override
    public Object invoke(Object _connection) {
        switch (mode) {
            case 0:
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
                    if (key == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, (String) key);
                    }
                    _argIndex = 3;
                    // This branch has no null check and casts to ArrayList, so it expects extra to
                    // be a non-null ArrayList of strings; each element gets its own position from
                    // 3.
                    for (Object _item : (ArrayList) extra) {
                        final String _tmp;
                        _tmp = (String) _item;
                        if (_tmp == null) {
                            _stmt.bindNull(_argIndex);
                        } else {
                            _stmt.bindText(_argIndex, _tmp);
                        }
                        _argIndex = _argIndex + 1;
                    }
                    final List _result;
                    List _collectionDestination = new ArrayList();
                    // Each row supplies name as text at column 0 and id and size as numbers at 1
                    // and 2; a NULL name stays null and a NULL number reads as 0.
                    while (_stmt.step()) {
                        final String _item_1;
                        final String _tmp_1;
                        if (_stmt.isNull(0)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _stmt.getText(0);
                        }
                        _item_1 = _tmp_1;
                        final long _item_2;
                        _item_2 = _stmt.getLong(1);
                        final long _item_3;
                        _item_3 = _stmt.getLong(2);
                        final ListingRow _item_4 = new ListingRow();
                        _item_4.name = _item_1;
                        _item_4.id = _item_2;
                        _item_4.size = _item_3;
                        _collectionDestination.add(_item_4);
                    }
                    _result = _collectionDestination;
                    return _result;
                } finally {
                    _stmt.close();
                }

            case 1:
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
                    if (key == null) {
                        _stmt_1.bindNull(_argIndex);
                    } else {
                        _stmt_1.bindText(_argIndex, (String) key);
                    }
                    _argIndex = 3;
                    // Here a null extra binds one NULL at position 3 rather than failing.
                    if (extra == null) {
                        _stmt_1.bindNull(_argIndex);
                    } else {
                        for (Object _item : (List) extra) {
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
                    final List _result_1;
                    List _collectionDestination_1 = new ArrayList();
                    // Rows map by position to uri, name, size, lastModified and mimeType; an empty
                    // result gives an empty list.
                    while (_stmt_1.step()) {
                        final String _item_5;
                        final String _tmp_2;
                        if (_stmt_1.isNull(0)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _stmt_1.getText(0);
                        }
                        _item_5 = _tmp_2;
                        final String _item_6;
                        if (_stmt_1.isNull(1)) {
                            _item_6 = null;
                        } else {
                            _item_6 = _stmt_1.getText(1);
                        }
                        final long _item_7;
                        _item_7 = _stmt_1.getLong(2);
                        final long _item_8;
                        _item_8 = _stmt_1.getLong(3);
                        final String _item_9;
                        final String _tmp_3;
                        if (_stmt_1.isNull(4)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _stmt_1.getText(4);
                        }
                        _item_9 = _tmp_3;
                        final FileEntity _item_10 = new FileEntity();
                        _item_10.uri = _item_5;
                        _item_10.name = _item_6;
                        _item_10.size = _item_7;
                        _item_10.lastModified = _item_8;
                        _item_10.mimeType = _item_9;
                        _collectionDestination_1.add(_item_10);
                    }
                    _result_1 = _collectionDestination_1;
                    return _result_1;
                } finally {
                    _stmt_1.close();
                }

            default:
                // In this branch the argument passed to invoke is the preferences being edited,
                // not a database connection, and sql carries the entry text.
                final PrefsStore _store = (PrefsStore) key;
                final String _entry = sql;
                final Preferences.Key _setKey = (Preferences.Key) extra;
                final MutablePreferences _preferences = (MutablePreferences) _connection;
                final String _value = (String) PrefsHelper.get(_preferences, PrefsStore.lastKey, "");
                // Repeating the entry recorded last takes a short path: nothing is added to the
                // set under setKey by the code below, and the count does not change.
                if (_value.equals(_entry)) {
                    final Preferences.Key _existing = _store.findKey(_preferences, _entry);
                    // Only when the store finds a key for the entry and that key's name differs
                    // from name does it call removeKey and add the entry to the set under setKey.
                    if (_existing != null && !_existing.getName().equals(name)) {
                        synchronized (_store) {
                            _store.removeKey(_preferences, _entry);
                            final Set<String> _entries = new HashSet(
                                    (Collection) PrefsHelper.get(_preferences, _setKey, new HashSet<String>()));
                            _entries.add(_entry);
                            _preferences.set(_setKey, _entries);
                        }
                    }
                    return null;
                }
                long _count = (Long) PrefsHelper.get(_preferences, PrefsStore.countKey, 0L);
                // When the limit is reached, the smallest stored entry is removed first
                if (_count + 1 == 30) {
                    synchronized (_store) {
                        // The count is read again inside the lock, so the decrement below starts
                        // from the value seen under the lock rather than from the earlier read.
                        final long _count_inner = (Long) PrefsHelper.get(_preferences, PrefsStore.countKey, 0L);
                        String _oldestKeySetName = "";
                        Set _oldestKeySet = new HashSet();
                        String _oldestItem = null;
                        // Every Set-valued preference is scanned, not only the set under setKey,
                        // and strings are compared with compareTo, so the smallest is chosen by
                        // character code; among "b2", "a9" and "a10" it picks "a10". Because the
                        // test is strictly greater, when equal strings sit in two sets, the set
                        // met first keeps the pick.
                        for (Map.Entry _candidate : _preferences.asMap().entrySet()) {
                            if (_candidate.getValue() instanceof Set) {
                                Set _candidateSet = (Set) _candidate.getValue();
                                for (String _candidateItem : (Set<String>) _candidateSet) {
                                    if (_oldestItem == null || _oldestItem.compareTo(_candidateItem) > 0) {
                                        _oldestItem = _candidateItem;
                                        _oldestKeySet = _candidateSet;
                                        _oldestKeySetName = ((Preferences.Key) _candidate.getKey()).getName();
                                    }
                                }
                            }
                        }
                        // The found set is copied before removing, so the set object read from the
                        // preferences is not edited in place; the copy is stored back under a
                        // string-set key built from the found name.
                        Set<String> updatedSet = new HashSet((Collection) _oldestKeySet);
                        updatedSet.remove(_oldestItem);
                        _preferences.set(PreferencesKeys.stringSetKey(_oldestKeySetName), updatedSet);
                        // Example: with a count of 29 before this call, the prune brings it to 28,
                        // and adding a new entry below stores 29 again.
                        _count = _count_inner - 1;
                        _preferences.set(PrefsStore.countKey, _count);
                    }
                }
                // The count rises only when the entry was not in the set yet.
                final Set<String> setkeys = new HashSet(
                        (Collection) PrefsHelper.get(_preferences, _setKey, new HashSet<String>()));
                // The entry goes into a fresh copy of the stored set, or into an empty set when
                // none is stored yet, and that copy replaces the stored value.
                final boolean _added = setkeys.add(_entry);
                _preferences.set(_setKey, setkeys);
                _preferences.set(PrefsStore.countKey, _added ? _count + 1 : _count);
                // Recording the entry as last makes an immediate repeat of the same entry take the
                // short path above.
                _preferences.set(PrefsStore.lastKey, _entry);
                return null;
        }
    }
}
