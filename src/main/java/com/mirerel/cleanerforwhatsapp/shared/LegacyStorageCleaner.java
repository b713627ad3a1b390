/*
 * Runs on its own thread. For each media type code it walks a fixed set of folders under the
 * resolved WhatsApp root and deletes entries whose last-modified time is older than the age set by
 * the interval preference. Sizes and counts are added to totalSize and fileCount before each
 * deletion, so the two fields hold the totals once run returns.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import com.mirerel.cleanerforwhatsapp.IndexedFileFilter;
import com.mirerel.cleanerforwhatsapp.PrefixFilenameFilter;

import java.io.File;
import java.util.ArrayList;

/** Deletes WhatsApp media of the given types that is older than the configured
 * interval from the path-based storage, summing the freed bytes and the number of
 * deleted files. */
public final class LegacyStorageCleaner extends Thread {

  public final AutoCleaner owner;
  /**
   * Read once at construction, so a later preference change affects only cleaners created after
   * it; "2" is used when the preference is unset.
   */
  public final String interval;
  public final String rootPath;
  public final String appName;
  /**
   * Raw list whose elements are cast to int; a non-Integer element throws ClassCastException.
   */
  public final ArrayList mediaTypes;
  public long totalSize = 0;
  public int fileCount = 0;

  public LegacyStorageCleaner(AutoCleaner owner, ArrayList mediaTypes) {
    this.owner = owner;
    this.interval = owner.prefs.getString("interval", "2");
    this.rootPath = MediaScannerHelper.resolveWhatsAppFolder(owner.prefs);
    this.appName = MediaScannerHelper.resolveWhatsAppFolderName(owner.prefs);
    this.mediaTypes = mediaTypes;
  }

  @Override
  public void run() {
    for (int i = 0; i < mediaTypes.size(); i++) {
      // Codes 1, 2 and 3 cover only the Sent folder, while 10, 20 and 30 cover the main and
      // Private folders. Unlisted codes add no path, so that type is skipped.
      int type = (int) mediaTypes.get(i);
      ArrayList<String> deletionPaths = new ArrayList<>();
      if (type == 1) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Images/Sent");
      } else if (type == 10) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Images");
        deletionPaths.add(rootPath + "/Media/" + appName + " Images/Private");
      } else if (type == 2) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Video/Sent");
      } else if (type == 20) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Video");
        deletionPaths.add(rootPath + "/Media/" + appName + " Video/Private");
      } else if (type == 3) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Audio/Sent");
      } else if (type == 30) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Audio");
        deletionPaths.add(rootPath + "/Media/" + appName + " Audio/Private");
      } else if (type == 4) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Voice Notes");
      } else if (type == 5) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Animated Gifs/Sent");
        deletionPaths.add(rootPath + "/Media/" + appName + " Animated Gifs");
        deletionPaths.add(rootPath + "/Media/" + appName + " Animated Gifs/Private");
      } else if (type == 6) {
        deletionPaths.add(rootPath + "/Media/" + appName + " Stickers");
      } else if (type == 7) {
        deletionPaths.add(rootPath + "/Databases");
      }
      for (int j = 0; j < deletionPaths.size(); j++) {
        File folder = new File(deletionPaths.get(j));
        IndexedFileFilter indexedFileFilter = new IndexedFileFilter(12);
        PrefixFilenameFilter prefixFilenameFilter = new PrefixFilenameFilter(2);
        // Voice notes (4) list every entry, databases (7) use the prefix filter, and all other
        // types use the indexed filter.
        File[] files = (type == 4 || type == 7) ? (type == 7 ? folder.listFiles(prefixFilenameFilter) : folder.listFiles())
          : folder.listFiles(indexedFileFilter);
        // listFiles returns null when the folder is missing or cannot be listed, and that folder
        // is skipped.
        if (files != null && files.length > 0) {
          for (File file : files) {
            // Default is 30 days (2592000000 ms), used for "3" or any unknown value. "1" gives 1
            // day, "2" 7 days, "4" 90, "5" 180 and "6" 365 days.
            long maxAge = 2592000000L;
            switch (this.interval) {
              case "1": maxAge = 86400000L; break;
              case "2": maxAge = 604800000L; break;
              case "4": maxAge = 7776000000L; break;
              case "5": maxAge = 15552000000L; break;
              case "6": maxAge = 31536000000L; break;
            }
            // Example: with "2", a file modified eight days ago is older than now minus 604800000
            // ms and is removed.
            if (file.lastModified() < (System.currentTimeMillis() - maxAge)) {
              if (type == 4) {
                // For voice notes only visible subfolders add to the totals, yet any old entry,
                // including a plain file, is still deleted.
                if (file.isDirectory() && !file.isHidden()) {
                  totalSize += AutoCleaner.folderSize(file);
                  fileCount += AutoCleaner.countFiles(file);
                }
              } else {
                // Measured before deleteRecursively, since the length cannot be read once the file
                // is gone.
                totalSize += file.length();
                fileCount++;
              }
              owner.deleteRecursively(file);
            }
          }
        }
      }
    }
  }
}
