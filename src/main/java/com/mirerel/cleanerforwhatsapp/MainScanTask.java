/*
 * Chooses, for one tree uri and folder, between a full file scan and a load from the Room cache.
 * It first refreshes the activity's account list and resolves the folder location, then forces a
 * full scan when the cache holds no matching rows or any force flag is set. Otherwise it loads
 * from Room if the last Room sync is newer than the last full scan, and asks needsRescan in the
 * remaining case. The finally block lowers scanRunning on every exit, including exceptions, unless
 * a rescan is pending.
 */
package com.mirerel.cleanerforwhatsapp;

import android.net.Uri;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.mirerel.cleanerforwhatsapp.shared.AccountDiscovery;
import com.mirerel.cleanerforwhatsapp.shared.AccountEntry;

import java.util.List;

import app.query.FileRepository;
import app.query.FileUsageQuery;
import query.FolderLocation;

public final class MainScanTask implements Runnable {
    public final MainActivity activity;
    public final Uri uri;
    public final String folderName;
    public final boolean forceScan;
    public final boolean forceRefresh;
    public final boolean forceSync;

    public MainScanTask(MainActivity activity, Uri uri, String folderName, boolean forceScan, boolean forceRefresh, boolean forceSync, long now) {
        this.activity = activity;
        this.uri = uri;
        this.folderName = folderName;
        this.forceScan = forceScan;
        this.forceRefresh = forceRefresh;
        this.forceSync = forceSync;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Uri uri = this.uri;
        String folderName = this.folderName;
        boolean forceScan = this.forceScan;
        boolean forceRefresh = this.forceRefresh;
        boolean forceSync = this.forceSync;
        try {
            List<AccountEntry> accountEntries = AccountDiscovery.findSecondaryAccounts(activity.getApplicationContext(), uri);
            activity.setAccounts(accountEntries);
            // The resolved location supplies the account id used for the cache query and the uri
            // passed to runFullScan and needsRescan.
            FolderLocation result = activity.resolveFolderLocation(uri, accountEntries);
            FileRepository repository = activity.database.fileRepository();
            String accountId = (String) result.accountId;
            // The count query runs blocking on this thread with a "%" pattern for the folder and
            // resolved account; a count of 0 forces a full scan even when every force flag is
            // false.
            boolean needFullScan = ((Long) DBUtil.performBlocking((RoomDatabase) repository.primary, true, false,
                    new FileUsageQuery("%", folderName, accountId, 1))).longValue() == 0
                    || forceScan || forceRefresh || forceSync;
            if (needFullScan) {
                activity.runFullScan(uri, (String) result.accountId, (Uri) result.uri);
                // Only this branch clears "refresh_home"; both scan branches stamp
                // "last_full_scan_ms" with the current time, which the comparison below reads on
                // the next run.
                activity.prefs.edit().putBoolean("refresh_home", false)
                        .putLong("last_full_scan_ms", System.currentTimeMillis()).apply();
                return;
            }
            // Both timestamps default to 0, so with neither stored the comparison fails and
            // needsRescan decides; for example, sync 2000 against scan 1000 loads from Room.
            long lastSync = activity.prefs.getLong("last_room_sync_ms", 0);
            long lastScan = activity.prefs.getLong("last_full_scan_ms", 0);
            if (lastSync > lastScan) {
                // Room was synced after the last full scan, skip the full scan
                activity.loadFromRoom(folderName, (String) result.accountId);
                return;
            }
            if (activity.needsRescan(uri, (String) result.accountId, (Uri) result.uri)) {
                activity.runFullScan(uri, (String) result.accountId, (Uri) result.uri);
                activity.prefs.edit().putLong("last_full_scan_ms", System.currentTimeMillis()).apply();
            } else {
                activity.loadFromRoom(folderName, (String) result.accountId);
            }
        } finally {
            if (!activity.rescanPending) {
                activity.scanRunning = false;
            }
        }
    }
}
