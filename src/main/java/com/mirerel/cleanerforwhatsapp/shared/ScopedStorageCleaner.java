/*
 * The cutoff is fixed in the constructor from the "interval" setting. run then walks the owner's
 * indexed entries, type by type, for one account, and filters them by name and age. Each remaining
 * entry's tree Uri is turned into a document Uri and deleted through the content resolver. Only a
 * confirmed delete removes the index row and adds to totalSize and fileCount. Failures are logged
 * and the walk goes on.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.net.Uri;
import android.provider.DocumentsContract;

import app.query.FileEntry;

import com.mirerel.cleanerforwhatsapp.PrefixFilenameFilter;

import java.util.List;

/**
 * API 30+ auto-clean by age: deletes the indexed files of the given media types of one account
 * that are older than the "interval" setting, through the granted folder, and drops their index
 * rows. Hidden names and the msgstore.db* backups are kept.
 */
public class ScopedStorageCleaner extends Thread {

    public final AutoCleaner owner;
    public final List<Integer> mediaTypes;
    public final String accountId;
    /** Files modified before this time are deleted. */
    public long cutoff;
    public long totalSize = 0;
    public int fileCount = 0;

    public ScopedStorageCleaner(AutoCleaner owner, List<Integer> mediaTypes, String accountId) {
        this.owner = owner;
        this.mediaTypes = mediaTypes;
        this.accountId = accountId;
        // The same interval codes as LegacyStorageCleaner: 1 = 1 day, 2 = 7 days (default),
        // 4 = 90, 5 = 180, 6 = 365 days, anything else 30 days.
        long age = 2592000000L;
        switch (owner.prefs.getString("interval", "2")) {
            case "1": age = 86400000L; break;
            case "2": age = 604800000L; break;
            case "4": age = 7776000000L; break;
            case "5": age = 15552000000L; break;
            case "6": age = 31536000000L; break;
        }
        // Taken at construction, so age is measured from when the cleaner was built, not from when
        // run starts.
        this.cutoff = System.currentTimeMillis() - age;
    }

    @Override
    public void run() {
        PrefixFilenameFilter keepBackups = new PrefixFilenameFilter(2);
        for (int type : mediaTypes) {
            for (FileEntry entry : owner.getMediaPaths(type, accountId)) {
                // Entries with no name or a leading dot are skipped, as is any name the backup
                // filter rejects and anything newer than the cutoff.
                if (entry.name == null || entry.name.startsWith(".") || !keepBackups.accept(null, entry.name)
                        || entry.lastModified >= cutoff) {
                    continue;
                }
                try {
                    Uri document = StorageHelper.buildDocumentUri(owner.context, entry.uri);
                    // A null document Uri, or a delete that returns false, leaves the index row
                    // and the totals untouched.
                    if (document != null && DocumentsContract.deleteDocument(owner.context.getContentResolver(), document)) {
                        owner.database.fileRepository().deleteFromTree(entry.uri);
                        // Negative sizes count as zero, so an unknown size cannot lower the total.
                        totalSize += Math.max(entry.size, 0L);
                        fileCount++;
                    }
                } catch (Exception e) {
                    // A file that is already gone or can't be deleted is skipped.
                    e.printStackTrace();
                }
            }
        }
    }
}
