/*
 * Runnable that runs a FileEntryStatement built from key as one blocking write on the file
 * repository's Room database, on whichever thread calls run. Any exception is printed and
 * swallowed, so on failure the rows stay and the caller is not told.
 */
package worker;

import androidx.room.RoomDatabase;
import app.query.FileEntryStatement;
import androidx.room.util.DBUtil;

import com.mirerel.cleanerforwhatsapp.MainActivity;

/**
 * Kind 5 ("cleanDb"), after a complete full scan: removes the account's index rows of files the
 * scan no longer found.
 */
public final class WorkerTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String key;

    public WorkerTask(int kind, MainActivity activity, String key) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void run() {
        try {
            // The false and true flags ask Room for a writable connection inside a transaction, so
            // the statement's changes apply together or not at all.
            DBUtil.performBlocking((RoomDatabase) activity.database.fileRepository().primary, false, true, new FileEntryStatement(key, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
