/*
 * A storage-limit variant of ScopedStorageCleaner that keeps the parent's media-type and account
 * selection and changes only the age limit.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import java.util.List;

/**
 * API 30+ storage-limit clean: deletes every indexed file of the given media types of one
 * account, whatever its age (hidden names and msgstore.db* backups are kept).
 */
public final class DatabaseFileFilter extends ScopedStorageCleaner {

    public DatabaseFileFilter(AutoCleaner owner, List<Integer> mediaTypes, String accountId) {
        super(owner, mediaTypes, accountId);
        // A cutoff of Long.MAX_VALUE makes every file count as old enough.
        this.cutoff = Long.MAX_VALUE;
    }
}
