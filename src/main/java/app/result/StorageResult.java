/*
 * Mutable tally whose fields both start at 0; totalSize is a long so large totals fit.
 */
package app.result;

/** What a storage-limit clean removed: the number of files and their bytes. */
public final class StorageResult {
    public int fileCount;
    public long totalSize;
}
