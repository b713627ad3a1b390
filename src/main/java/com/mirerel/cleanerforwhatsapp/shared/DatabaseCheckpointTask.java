/*
 * Runnable that runs one blocking Room operation on the primary database behind
 * service.appDatabase.dao(), building a FileEntryStatement whose second argument is picked by
 * kind.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

public final class DatabaseCheckpointTask implements Runnable {
    public final int kind;
    public final MyFirebaseMessagingService service;

    public DatabaseCheckpointTask(MyFirebaseMessagingService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        // Kind 0 passes 4 and every other kind passes 6; the database and the false/true flags are
        // the same in both branches, and any exception is printed and swallowed so nothing
        // propagates out of run().
        switch (kind) {
            case 0:
                try {
                    DBUtil.performBlocking(
                            (RoomDatabase) service.appDatabase.dao().primary,
                            false,
                            true,
                            new app.query.FileEntryStatement("default", 4)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                try {
                    DBUtil.performBlocking(
                            (RoomDatabase) service.appDatabase.dao().primary,
                            false,
                            true,
                            new app.query.FileEntryStatement("default", 6)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
