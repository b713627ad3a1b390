/*
 * Inserts or replaces each FileEntry in list order through InsertEntryCallable.insert on the given
 * connection. It writes the returned row id back into entries that had none, so callers can use
 * those ids afterwards.
 */
package app.query;

import androidx.sqlite.SQLiteConnection;

import functions.SqlFunction;
import semaphore.InsertEntryCallable;

import java.util.List;

/**
 * Writes every FileEntry of the list in one transaction: mode 2 the rows of files just moved to
 * the trash, mode 3 (insertAll) any rows. Rows with an id are replaced, the others added.
 */
public final class InsertAllCallable implements SqlFunction {
    public final FileRepository repository;
    public final List files;
    public final int mode;

    public InsertAllCallable(FileRepository repository, List files, int mode) {
        this.repository = repository;
        this.files = files;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object connection) {
        for (Object file : files) {
            FileEntry entry = (FileEntry) file;
            long id = InsertEntryCallable.insert((SQLiteConnection) connection, entry);
            // Entries with a positive id keep it; a new id is stored only when the insert reports
            // a positive one. For example, an entry with id 0 inserted as row 57 leaves with id
            // 57, narrowed from long to int.
            if (entry.id <= 0 && id > 0) {
                entry.id = (int) id;
            }
        }
        return null;
    }
}
