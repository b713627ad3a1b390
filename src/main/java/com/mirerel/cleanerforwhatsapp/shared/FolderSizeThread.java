/*
 * Background thread that adds up the stored sizes of six media categories for one root path. The
 * sizes come from the app database through the monitor's repository. The work happens only if the
 * "notification" preference is on, and that preference defaults to true. The sum accumulates in
 * totalSize, which StorageMonitor reads after joining the thread.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.preference.PreferenceManager;

import app.query.FileRepository;
import app.query.FileEntry;

import java.util.ArrayList;
import java.util.Iterator;

public final class FolderSizeThread extends Thread {
    /**
     * Only valid after the thread has finished. It stays 0 when notifications are disabled.
     */
    public long totalSize = 0L;
    public final boolean notificationsEnabled;
    public final Context context;
    public final String rootPath;
    public final StorageMonitor monitor;

    public FolderSizeThread(final StorageMonitor monitor, final Context context, final String rootPath) {
        this.monitor = monitor;
        this.context = context;
        // The preference is read once, on the constructing thread; a later change does not affect
        // a thread that has already been built.
        this.notificationsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification", true);
        this.rootPath = rootPath;
    }

    /**
     * Returns the total bytes of all entries found under any of the given folder keys for
     * rootPath. The lookup needs monitor.database to be set before the thread runs.
     */
    public final long measureFolders(String rootPath, String[] folders) {
        FileRepository repository = this.monitor.database.fileRepository();
        ArrayList files = new ArrayList();
        // Each key is queried separately and the results are concatenated.
        for (String folder : folders) {
            files.addAll(repository.getFilesByAccount(folder, rootPath));
        }

        // No matches returns 0.
        if (files.size() > 0) {
            int count = files.size();
            long total = 0L;
            for (int i = 0; i < count; i++) {
                FileEntry file = (FileEntry) files.get(i);
                // hidden entries are not counted
                if (!file.name.startsWith(".")) {
                    long size = file.size;
                    if (size > 0L) {
                        total += size;
                    }
                }
            }

            return total;
        } else {
            return 0L;
        }
    }

    @Override
    public final void run() {
        if (this.notificationsEnabled) {
            // Fixed category codes, each matched below to its own set of folder keys.
            ArrayList categories = new ArrayList();
            categories.add("1");
            categories.add("2");
            categories.add("3");
            categories.add("4");
            categories.add("5");
            categories.add("6");
            Iterator iterator = categories.iterator();

            while (iterator.hasNext()) {
                String category = (String) iterator.next();
                if (category.equals("1")) {
                    // Folder keys are listed both with a literal "/" and in percent-encoded form
                    // (%2F for "/", %20 for a space), so entries stored either way are counted.
                    this.totalSize += this.measureFolders(this.rootPath, new String[]{"Images/Sent/children", "Images%2FSent/children", "Images/children", "Images/Private/children", "Images%2FPrivate/children"});
                } else if (category.equals("2")) {
                    this.totalSize += this.measureFolders(this.rootPath, new String[]{"Video/Sent/children", "Video%2FSent/children", "Video/children", "Video/Private/children", "Video%2FPrivate/children"});
                } else if (category.equals("3")) {
                    this.totalSize += this.measureFolders(this.rootPath, new String[]{"Audio/Sent/children", "Audio%2FSent/children", "Audio/children", "Audio/Private/children", "Audio%2FPrivate/children"});
                } else if (category.equals("4")) {
                    // Voice notes have no Sent or Private subfolders, only the plain and
                    // %20-encoded names.
                    this.totalSize += this.measureFolders(this.rootPath, new String[]{"Voice Notes/children", "Voice%20Notes/children"});
                } else if (category.equals("5")) {
                    this.totalSize += this.measureFolders(this.rootPath, new String[]{"Animated Gifs/Sent/children", "Animated%20Gifs%2FSent/children", "Animated Gifs/children", "Animated Gifs/Private/children", "Animated%20Gifs/children", "Animated%20Gifs%2FPrivate/children"});
                } else if (category.equals("6")) {
                    // The databases folder has a single key with no encoded variant.
                    this.totalSize += this.measureFolders(this.rootPath, new String[]{"Databases/children"});
                }
            }

        }
    }
}
