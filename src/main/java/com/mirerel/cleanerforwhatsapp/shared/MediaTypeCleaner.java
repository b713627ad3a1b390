/*
 * Runs as a background thread over a list of type codes. Each code maps to one or more folders
 * under the root path and account folder name, both read from the owner's prefs when the cleaner
 * is built. Every listed entry that is not a hidden file is measured, added to totalSize and
 * fileCount, and then passed to the owner's deleteRecursively. The totals are complete once run
 * returns. Code 7 points at Databases directly under the root, not under Media.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import com.mirerel.cleanerforwhatsapp.IndexedFileFilter;
import com.mirerel.cleanerforwhatsapp.PrefixFilenameFilter;

import java.io.File;
import java.util.List;

/**
 * Storage-limit clean before API 30: deletes everything of the given media types from the
 * path-based storage (the same folders as LegacyStorageCleaner, with no age test), summing the
 * freed bytes and the number of deleted files. msgstore.db* backups are kept.
 */
public final class MediaTypeCleaner extends Thread {

    public final AutoCleaner owner;
    public final List<Integer> mediaTypes;
    public final String rootPath;
    public final String appName;
    /**
     * These are summed from the sizes measured just before each delete.
     */
    public long totalSize = 0;
    public int fileCount = 0;

    public MediaTypeCleaner(AutoCleaner owner, List<Integer> mediaTypes) {
        this.owner = owner;
        this.mediaTypes = mediaTypes;
        // Both values are fixed at construction, so a folder change saved in prefs afterwards does
        // not affect this run.
        this.rootPath = MediaScannerHelper.resolveWhatsAppFolder(owner.prefs);
        this.appName = MediaScannerHelper.resolveWhatsAppFolderName(owner.prefs);
    }

    @Override
    public void run() {
        // Folders are this prefix plus a suffix. For example, root "/r" and name "A" give
        // "/r/Media/A Images/Sent" for code 1.
        String media = rootPath + "/Media/" + appName;
        for (int type : mediaTypes) {
            String[] folders;
            // Codes 1, 2 and 3 reach only the Sent subfolder. Codes 10, 20 and 30 reach the base
            // folder and its Private subfolder, so asking for both 1 and 10 clears all three. An
            // unknown code gets an empty array and is skipped.
            switch (type) {
                case 1: folders = new String[]{media + " Images/Sent"}; break;
                case 10: folders = new String[]{media + " Images", media + " Images/Private"}; break;
                case 2: folders = new String[]{media + " Video/Sent"}; break;
                case 20: folders = new String[]{media + " Video", media + " Video/Private"}; break;
                case 3: folders = new String[]{media + " Audio/Sent"}; break;
                case 30: folders = new String[]{media + " Audio", media + " Audio/Private"}; break;
                case 4: folders = new String[]{media + " Voice Notes"}; break;
                case 5: folders = new String[]{media + " Animated Gifs/Sent", media + " Animated Gifs", media + " Animated Gifs/Private"}; break;
                case 6: folders = new String[]{media + " Stickers"}; break;
                case 7: folders = new String[]{rootPath + "/Databases"}; break;
                default: folders = new String[0]; break;
            }
            for (String folder : folders) {
                File dir = new File(folder);
                // Voice notes sit in visible week folders, databases keep their msgstore.db* files.
                File[] files = type == 4 ? dir.listFiles(new IndexedFileFilter(11))
                        : type == 7 ? dir.listFiles(new PrefixFilenameFilter(2))
                        : dir.listFiles(new IndexedFileFilter(12));
                // listFiles returns null for a missing or unreadable folder, so that folder is
                // passed over without an error.
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // A listed directory is sized and counted as a whole through AutoCleaner's
                    // helpers, then removed with everything below it.
                    if (file.isDirectory()) {
                        totalSize += AutoCleaner.folderSize(file);
                        fileCount += AutoCleaner.countFiles(file);
                    } else if (!file.isHidden()) {
                        totalSize += file.length();
                        fileCount++;
                    } else {
                        // Hidden plain files are neither counted nor deleted.
                        continue;
                    }
                    owner.deleteRecursively(file);
                }
            }
        }
    }
}
