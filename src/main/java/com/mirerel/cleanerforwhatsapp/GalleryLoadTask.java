/*
 * Loads the media items for one gallery section on a background thread and hands them to the
 * owning fragment's adapter. On Android R and later it reads file rows from the app's index
 * database, for the folders of the section and the active account, once a document-tree permission
 * has been persisted; on earlier versions it lists folders on the file system directly. Section 3
 * is built by grouping files by size, hashing only those that share a size, and keeping hashes
 * shared by two or more files, each group shown as one item with the rest in its duplicates list.
 * doInBackground stores the list in the fragment's items field and onPostExecute reads it back,
 * sorts it and updates the adapter, while onPreExecute, onPostExecute and onCancelled share the
 * keep-screen-on flag and the fragment's loadTask reference.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import app.list.MediaAdapter;
import app.list.MediaDiffCallback;
import app.callbacks.SortComparator;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.DuplicateCandidate;
import com.mirerel.cleanerforwhatsapp.shared.FileRecord;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;
import model.MediaItem2;
import app.query.FileEntry;
import app.query.FileRepository;
import util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs once per load: onPreExecute on the main thread, doInBackground on a worker thread, then
 * onPostExecute or, if cancelled, onCancelled on the main thread. The worker writes fragment.items
 * directly instead of returning the list, so the result passed to onPostExecute is always null and
 * the list must be read from the fragment.
 */
public final class GalleryLoadTask extends AsyncTask {
    /**
     * Fragment whose arguments, activity, database, items, adapter and loadTask fields are read
     * and written by both the worker and the main-thread callbacks.
     */
    public final GalleryActivity.GalleryFragment fragment;
    /**
     * Used only to open the default shared preferences, for the account id, the storage folder
     * settings and the sort order.
     */
    public final Context context;

    public GalleryLoadTask(GalleryActivity.GalleryFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Walks path depth first and records every non-hidden, non-empty file beneath it in map, as
     * absolute path to length, after MediaDirFilter has narrowed each listing. The map is filled
     * in place and nothing is returned, so a caller must pass an empty map to get only this tree.
     * Cancellation is checked on entry and before each child, so a cancelled walk leaves the map
     * partly filled.
     */
    public final void scanFiles(String path, HashMap map) {
        if (this.isCancelled()) return;
        // listFiles returns null when path is not a readable directory, an empty path string
        // included, and that case adds nothing.
        File[] files = new File(path).listFiles(new MediaDirFilter());
        if (files != null) {
            if (files.length <= 0) return;
            int length = files.length;

            int i = 0;
            while (i < length) {
                File file = files[i];
                if (this.isCancelled()) return;
                // Hidden directories are skipped whole, so no file beneath them is counted even if
                // it is not hidden itself.
                if (file.isDirectory() && !file.isHidden()) {
                    this.scanFiles(file.getPath(), map);
                } else if (!file.isHidden() && file.length() > 0L) {
                    map.put(file.getAbsolutePath(), file.length());
                }

                ++i;
            }
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Android R and later read from the index database through the persisted document-tree
        // permission; older versions take the file system branch further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<UriPermission> permissions = new ArrayList<>();
            if (this.fragment.getActivity() != null) {
                permissions = this.fragment.getActivity().getContentResolver().getPersistedUriPermissions();
            }

            // With no persisted permission nothing is assigned, so fragment.items keeps whatever
            // list it held before and onPostExecute shows that list.
            if (permissions.size() > 0) {
                // the last persisted tree permission is the one used
                Uri treeUri = null;
                for (UriPermission permission : permissions) {
                    treeUri = permission.getUri();
                }

                // A tree URI has the path "/tree/<id>", so segment 1 is the tree's document id. The
                // index rows are read for the active account.
                String folder = (String) treeUri.getPathSegments().get(1);
                // Rows are filtered by this account id, so changing the active account in
                // preferences changes which rows a later load returns.
                String account = PremiumHelper.getActiveAccountId(PreferenceManager.getDefaultSharedPreferences(this.context));
                if (this.fragment.getArguments() != null) {
                    // Section 3 is the duplicate search; any other section number lists every
                    // qualifying row of the folders as it is.
                    int sectionNumber = this.fragment.getArguments().getInt("section_number");
                    ArrayList<MediaItem2> items = new ArrayList<>();
                    if (this.fragment.getActivity() != null && ((GalleryActivity) this.fragment.getActivity()).launchIntent != null) {
                        // The folder list comes from the launch intent's type extra, 0 when
                        // absent, together with the section number.
                        String[] folderPaths = StorageHelper.getFolderPaths(((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0), sectionNumber);
                        if (sectionNumber == 3) {
                            ArrayList<DuplicateCandidate> candidates = new ArrayList<>();
                            HashMap<String, Long> sizesByUri = new HashMap<>();
                            if (!this.isCancelled()) {
                                // Rows of all folder paths are gathered into one list before any
                                // of them is filtered.
                                FileRepository repository = this.fragment.database.fileDao();
                                ArrayList<FileEntry> entries = new ArrayList<>();
                                for (String folderPath : folderPaths) {
                                    entries.addAll((List<FileEntry>) repository.getFilesByAccount(folderPath, account));
                                }

                                if (entries.size() > 0) {
                                    for (FileEntry entry : entries) {
                                        // Rows whose name starts with a dot or whose size is 0 are
                                        // skipped, as in the listing branch, so hidden and empty
                                        // files never reach the hashing.
                                        if (!entry.name.startsWith(".") && entry.size > 0L) {
                                            if (this.isCancelled()) {
                                                break;
                                            }

                                            // Rows whose document URI cannot be built are dropped.
                                            // The map is keyed by the URI string, so a URI string
                                            // reached twice is stored once and hashed once.
                                            Uri documentUri = StorageHelper.buildDocumentUri(this.fragment.getActivity(), entry.uri);
                                            if (documentUri == null) {
                                                continue;
                                            }

                                            sizesByUri.put(documentUri.toString(), entry.size);
                                        }
                                    }
                                }
                            }

                            // only files sharing a size are hashed
                            HashMap<Long, ArrayList<String>> urisBySize = new HashMap<>();
                            // Groups URI strings by byte size; for example sizes a:100, b:100,
                            // c:200 give 100 to [a, b] and 200 to [c]. A file alone in its size
                            // group cannot match any other file, so it is never hashed.
                            for (Map.Entry<String, Long> sizeEntry : sizesByUri.entrySet()) {
                                if (this.isCancelled()) {
                                    break;
                                }

                                if (!urisBySize.containsKey(sizeEntry.getValue())) {
                                    urisBySize.put(sizeEntry.getValue(), new ArrayList<>());
                                }

                                ArrayList<String> group = urisBySize.get(sizeEntry.getValue());
                                group.add(sizeEntry.getKey());
                                urisBySize.put(sizeEntry.getValue(), group);
                            }

                            HashMap<String, String> hashByUri = new HashMap<>();
                            for (Long size : urisBySize.keySet()) {
                                if (this.isCancelled()) {
                                    break;
                                }

                                // Only sizes held by two or more files are hashed, so in the
                                // example above only a and b are hashed and c is left out.
                                if (urisBySize.get(size).size() > 1) {
                                    for (String uri : urisBySize.get(size)) {
                                        if (this.isCancelled()) {
                                            break;
                                        }

                                        String hash;
                                        // A file that cannot be hashed is left out, since its
                                        // content cannot be compared with any other.
                                        try {
                                            hash = PremiumHelper.sha256OfUri(uri, this.fragment.getActivity());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }

                                        hashByUri.put(uri, hash);
                                    }
                                }
                            }

                            // The same grouping as by size, now keyed by hash; two files of equal
                            // size but different content land in separate groups of one and are
                            // dropped below.
                            HashMap<String, ArrayList<String>> urisByHash = new HashMap<>();
                            for (Map.Entry<String, String> hashEntry : hashByUri.entrySet()) {
                                if (this.isCancelled()) {
                                    break;
                                }

                                if (!urisByHash.containsKey(hashEntry.getValue())) {
                                    urisByHash.put(hashEntry.getValue(), new ArrayList<>());
                                }

                                ArrayList<String> group = urisByHash.get(hashEntry.getValue());
                                group.add(hashEntry.getKey());
                                urisByHash.put(hashEntry.getValue(), group);
                            }

                            // Each hash group with two or more URIs yields one candidate per URI,
                            // added one group after another, so candidates sharing a hash sit next
                            // to each other in the list. The folding step further on depends on
                            // that adjacency, since it compares each candidate only with the last
                            // item kept.
                            for (String hash : urisByHash.keySet()) {
                                if (this.isCancelled()) {
                                    break;
                                }

                                if (urisByHash.get(hash).size() > 1) {
                                    for (String uri : urisByHash.get(hash)) {
                                        DuplicateCandidate candidate = new DuplicateCandidate();
                                        candidate.hash = "0";
                                        Context fragmentContext = this.fragment.getContext();
                                        // The entry starts with size 0 and the default account, so
                                        // if no index row is found for the document id the
                                        // candidate later fails the size check and is dropped.
                                        FileEntry file = new FileEntry(0);
                                        file.size = 0L;
                                        file.lastModified = 0L;
                                        file.accountId = "default";
                                        file.uri = uri;
                                        FileRepository repository = AppDatabase.getInstance(fragmentContext).fileDao();
                                        // The last path segment of the document URI is used as the
                                        // document id for the row lookup; every field of a found
                                        // row is copied onto the entry, while uri stays the
                                        // document URI string from the map.
                                        String documentId = Uri.parse(uri).getLastPathSegment();
                                        FileEntry resource = (FileEntry) DBUtil.performBlocking((RoomDatabase) repository.primary, true, false,
                                                new app.query.FileEntryStatement(documentId, 5));
                                        if (resource != null) {
                                            file.id = resource.id;
                                            file.name = resource.name;
                                            file.size = resource.size;
                                            file.folderName = resource.folderName;
                                            file.relativePath = resource.relativePath;
                                            file.mimeType = resource.mimeType;
                                            file.lastModified = resource.lastModified;
                                            file.parentDocumentId = resource.parentDocumentId;
                                            file.documentId = resource.documentId;
                                            file.tree = resource.tree;
                                            file.parent = resource.parent;
                                            file.volumeName = resource.volumeName;
                                            file.accountId = resource.accountId;
                                        }

                                        candidate.entry = file;
                                        // The real hash replaces the "0" set when the candidate
                                        // was created, so the folding step compares the content
                                        // hashes.
                                        candidate.hash = hash;
                                        candidates.add(candidate);
                                    }
                                }
                            }

                            // Turns candidates into list items, keeping the first of each hash run
                            // as the visible item and adding the URIs of the rest to its
                            // duplicates; for example a run A, B, C with one hash gives one item A
                            // whose duplicates hold B and C.
                            if (candidates.size() > 0) {
                                for (DuplicateCandidate candidate : candidates) {
                                    if (candidate != null) {
                                        FileEntry entry = candidate.entry;
                                        if (entry != null) {
                                            String name = entry.name;
                                            // A candidate whose name is null or whose size is
                                            // still 0, as happens when no row was found, is
                                            // dropped; if it was the first of its run, the next
                                            // one of that run becomes the visible item.
                                            if (name != null && !name.startsWith(".") && candidate.entry.size > 0L) {
                                                MediaItem2 item = new MediaItem2();
                                                FileEntry source = candidate.entry;
                                                item.name = source.name;
                                                // In this branch both the item path and each
                                                // duplicates entry are document URI strings, not
                                                // file system paths.
                                                item.path = source.uri;
                                                item.size = source.size;
                                                item.lastModified = source.lastModified;
                                                item.selected = false;
                                                item.mimeType = source.mimeType;

                                                try {
                                                    item.hash = candidate.hash;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // items with the same hash are folded into the previous item
                                                if (items.size() > 0
                                                        && item.hash.equals(((MediaItem2) util.ListTextHelpers.fromEnd(1, items)).hash)) {
                                                    MediaItem2 last = (MediaItem2) util.ListTextHelpers.fromEnd(1, items);
                                                    String uri = candidate.entry.uri;
                                                    last.duplicates.add(uri);
                                                } else {
                                                    items.add(item);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Listing sections take every qualifying row of the folders without
                            // hashing; each item's path is the built document URI string rather
                            // than the stored uri.
                            FileRepository repository = this.fragment.database.fileDao();
                            ArrayList<FileEntry> entries = new ArrayList<>();
                            for (String folderPath : folderPaths) {
                                entries.addAll((List<FileEntry>) repository.getFilesByAccount(folderPath, account));
                            }

                            if (entries.size() > 0) {
                                for (FileEntry entry : entries) {
                                    if (!entry.name.startsWith(".") && entry.size > 0L) {
                                        Uri documentUri = StorageHelper.buildDocumentUri(this.fragment.getActivity(), entry.uri);
                                        if (documentUri == null) {
                                            continue;
                                        }

                                        MediaItem2 item = new MediaItem2();
                                        item.name = entry.name;
                                        item.path = documentUri.toString();
                                        item.size = entry.size;
                                        item.lastModified = entry.lastModified;
                                        item.selected = false;
                                        item.mimeType = entry.mimeType;
                                        items.add(item);
                                    }
                                }
                            }
                        }
                    }

                    // Stored on the worker thread for onPostExecute to read. A cancelled run also
                    // reaches this assignment, carrying whatever partial list was built before the
                    // loops broke off.
                    this.fragment.items = items;
                }
            }
        } else if (this.fragment.getArguments() != null) {
            // Before Android R folders are read straight from storage, starting from the root
            // folder and folder name kept in preferences.
            int sectionNumber = this.fragment.getArguments().getInt("section_number");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            String rootPath = StorageHelper.resolveWhatsAppFolder(preferences);
            String folderName = StorageHelper.resolveWhatsAppFolderName(preferences);
            ArrayList items = new ArrayList<>();
            if (this.fragment.getActivity() != null && ((GalleryActivity) this.fragment.getActivity()).launchIntent != null) {
                // The activity's mediaType is checked before the section number; the four types
                // handled first each load one fixed folder and ignore the section.
                if (((GalleryActivity) this.fragment.getActivity()).mediaType == 4) {
                    // The path is plain concatenation, so root "/r" and folder name "F" give
                    // "/r/Media/F Voice Notes".
                    items = GalleryActivity.GalleryFragment.loadVoiceNotes(rootPath + "/Media/" + folderName + " Voice Notes", false);
                } else if (((GalleryActivity) this.fragment.getActivity()).mediaType == 12) {
                    items = GalleryActivity.GalleryFragment.loadVideoNotes(rootPath + "/Media/" + folderName + " Video Notes", false);
                } else if (((GalleryActivity) this.fragment.getActivity()).mediaType == 10) {
                    String path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Stickers");
                    items = new ArrayList<>();
                    // Sticker folder entries are narrowed by WebpFileFilter, then hidden or
                    // zero-length files are dropped; the folder is listed one level deep only.
                    File[] files = new File(path).listFiles(new WebpFileFilter());
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (!file.isHidden() && file.length() > 0L) {
                                MediaItem2 item = new MediaItem2();
                                item.name = file.getName();
                                item.path = file.getAbsolutePath();
                                item.size = file.length();
                                item.lastModified = file.lastModified();
                                item.selected = false;
                                item.mimeType = StorageHelper.getMimeType(file.getAbsolutePath());
                                items.add(item);
                            }
                        }
                    }
                } else if (((GalleryActivity) this.fragment.getActivity()).mediaType == 11) {
                    // The status folder name starts with a dot, but the hidden check applies to
                    // each file, so files inside it are listed unless their own names are hidden.
                    String path = PathUtils.concat(rootPath, "/Media/.Statuses");
                    items = new ArrayList<>();
                    File[] files = new File(path).listFiles(new MediaFileFilter());
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (!file.isHidden() && file.length() > 0L) {
                                MediaItem2 item = new MediaItem2();
                                item.name = file.getName();
                                item.path = file.getAbsolutePath();
                                item.size = file.length();
                                item.lastModified = file.lastModified();
                                item.selected = false;
                                item.mimeType = StorageHelper.getMimeType(file.getAbsolutePath());
                                items.add(item);
                            }
                        }
                    }
                } else {
                    // For other media types the folder depends on the section and the type extra:
                    // section 1 uses the type's main folder, with type 7 mapping to WallPaper and
                    // Profile Photos as the fallback; section 3 uses the same folders without
                    // those two; every other section uses the Sent subfolder, with Animated
                    // Gifs/Sent as the fallback.
                    String path;
                    if (sectionNumber == 1) {
                        if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 1) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Images");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 2) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Video");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 12) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Video Notes");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 3) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Audio");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 5) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Documents");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 6) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Animated Gifs");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 7) {
                            path = PathUtils.concat(rootPath, "/Media/WallPaper");
                        } else {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Profile Photos");
                        }
                    } else if (sectionNumber == 3) {
                        if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 1) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Images");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 2) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Video");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 12) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Video Notes");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 3) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Audio");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 5) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Documents");
                        } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 6) {
                            path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Animated Gifs");
                        } else {
                            // An unmatched type in section 3 gives an empty path; listing it
                            // yields null, so the walk adds nothing and the section shows empty.
                            path = "";
                        }
                    } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 1) {
                        path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Images/Sent");
                    } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 2) {
                        path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Video/Sent");
                    } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 12) {
                        path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Video Notes/Sent");
                    } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 3) {
                        path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Audio/Sent");
                    } else if (((GalleryActivity) this.fragment.getActivity()).launchIntent.getIntExtra("type", 0) == 5) {
                        path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Documents/Sent");
                    } else {
                        path = util.PathJoiner.join(rootPath, "/Media/", folderName, " Animated Gifs/Sent");
                    }

                    // Section 3 repeats the duplicate search of the index branch, but over a
                    // recursive walk of the folder using file paths, so Sent, Private and any
                    // other non-hidden subfolders are searched too.
                    if (sectionNumber == 3) {
                        ArrayList<FileRecord> records = new ArrayList<>();
                        HashMap<String, Long> sizesByPath = new HashMap<>();
                        // The map starts empty, so after the walk it holds exactly the files under
                        // path.
                        this.scanFiles(path, sizesByPath);

                        // only files sharing a size are hashed
                        HashMap<Long, ArrayList<String>> pathsBySize = new HashMap<>();
                        // Grouping by size and then by hash follows the same steps as the index
                        // branch; for example three files of 500 bytes, two of which hash alike,
                        // give one group of two and drop the third.
                        for (Map.Entry<String, Long> sizeEntry : sizesByPath.entrySet()) {
                            if (this.isCancelled()) {
                                break;
                            }

                            if (!pathsBySize.containsKey(sizeEntry.getValue())) {
                                pathsBySize.put(sizeEntry.getValue(), new ArrayList<>());
                            }

                            ArrayList<String> group = pathsBySize.get(sizeEntry.getValue());
                            group.add(sizeEntry.getKey());
                            pathsBySize.put(sizeEntry.getValue(), group);
                        }

                        HashMap<String, String> hashByPath = new HashMap<>();
                        for (Long size : pathsBySize.keySet()) {
                            if (this.isCancelled()) {
                                break;
                            }

                            if (pathsBySize.get(size).size() > 1) {
                                for (String filePath : pathsBySize.get(size)) {
                                    if (this.isCancelled()) {
                                        break;
                                    }

                                    String hash;
                                    // As above, a file that cannot be hashed is left out.
                                    try {
                                        hash = PremiumHelper.sha256OfFile(filePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        continue;
                                    }

                                    hashByPath.put(filePath, hash);
                                }
                            }
                        }

                        HashMap<String, ArrayList<String>> pathsByHash = new HashMap<>();
                        for (Map.Entry<String, String> hashEntry : hashByPath.entrySet()) {
                            if (this.isCancelled()) {
                                break;
                            }

                            if (!pathsByHash.containsKey(hashEntry.getValue())) {
                                pathsByHash.put(hashEntry.getValue(), new ArrayList<>());
                            }

                            ArrayList<String> group = pathsByHash.get(hashEntry.getValue());
                            group.add(hashEntry.getKey());
                            pathsByHash.put(hashEntry.getValue(), group);
                        }

                        // Records are appended one hash group at a time, so equal hashes stay
                        // adjacent for the folding below.
                        for (String hash : pathsByHash.keySet()) {
                            if (this.isCancelled()) {
                                break;
                            }

                            if (pathsByHash.get(hash).size() > 1) {
                                for (String filePath : pathsByHash.get(hash)) {
                                    FileRecord record = new FileRecord();
                                    record.hash = "0";
                                    record.file = new File(filePath);
                                    record.hash = hash;
                                    records.add(record);
                                }
                            }
                        }

                        if (records.size() > 0) {
                            for (FileRecord record : records) {
                                // Hidden state, length and date are read again at this point, so a
                                // file deleted or emptied since the walk reports length 0 and is
                                // dropped here.
                                if (!record.file.isHidden() && record.file.length() > 0L) {
                                    MediaItem2 item = new MediaItem2();
                                    item.name = record.file.getName();
                                    item.path = record.file.getAbsolutePath();
                                    item.size = record.file.length();
                                    item.lastModified = record.file.lastModified();
                                    item.selected = false;
                                    item.mimeType = StorageHelper.getMimeType(record.file.getAbsolutePath());

                                    try {
                                        item.hash = record.hash;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // items with the same hash are folded into the previous item
                                    if (items.size() > 0
                                            && item.hash.equals(((MediaItem2) util.ListTextHelpers.fromEnd(1, items)).hash)) {
                                        MediaItem2 last = (MediaItem2) util.ListTextHelpers.fromEnd(1, items);
                                        String absolutePath = record.file.getAbsolutePath();
                                        last.duplicates.add(absolutePath);
                                        continue;
                                    }

                                    items.add(item);
                                }
                            }
                        }
                    } else {
                        // Other sections list the folder and its Private subfolder one level deep
                        // each, without hashing; MediaFileFilter2 narrows both listings and the
                        // same hidden and empty checks apply.
                        File directory = new File(path);
                        MediaFileFilter2 filter = new MediaFileFilter2();
                        File[] files = directory.listFiles(filter);
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                if (!file.isHidden() && file.length() > 0L) {
                                    MediaItem2 item = new MediaItem2();
                                    item.name = file.getName();
                                    item.path = file.getAbsolutePath();
                                    item.size = file.length();
                                    item.lastModified = file.lastModified();
                                    item.selected = false;
                                    item.mimeType = StorageHelper.getMimeType(file.getAbsolutePath());
                                    items.add(item);
                                }
                            }
                        }

                        // The Private subfolder is listed only if it exists, and its items are
                        // appended after those of the main folder.
                        String privatePath = PathUtils.concat(path, "/Private");
                        File privateDirectory = new File(privatePath);
                        if (privateDirectory.exists()) {
                            File[] privateFiles = privateDirectory.listFiles(filter);
                            if (privateFiles != null && privateFiles.length > 0) {
                                for (File file : privateFiles) {
                                    if (!file.isHidden() && file.length() > 0L) {
                                        MediaItem2 item = new MediaItem2();
                                        item.name = file.getName();
                                        item.path = file.getAbsolutePath();
                                        item.size = file.length();
                                        item.lastModified = file.lastModified();
                                        item.selected = false;
                                        item.mimeType = StorageHelper.getMimeType(file.getAbsolutePath());
                                        items.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // As in the index branch, the list is left on the fragment for onPostExecute rather
            // than returned.
            this.fragment.items = items;
        }

        return null;
    }

    /**
     * Clears the fragment's reference so it no longer holds a cancelled task, and the keep-screen-on
     * flag unless a newer load has taken its place. onPostExecute does not run after a cancel.
     */
    @Override
    public final void onCancelled() {
        super.onCancelled();
        if (this.fragment.loadTask == this && this.fragment.getActivity() != null) {
            this.fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.fragment.loadTask = null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Cleared whether or not onPreExecute set it; clearing a flag that is not set has no
        // effect.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // A null or empty list shows the empty view instead of the content, and the adapter's list
        // is left as it was.
        if (this.fragment.items != null && this.fragment.items.size() > 0) {
            this.fragment.showContent();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            // The sort preference defaults to "1"; values "1" to "4" pick comparators 23 to 26,
            // and any other value leaves the list in the order it was loaded.
            String sortOrder = sharedPreferences.getString("sort", "1");
            switch (sortOrder) {
                case "1":
                    Collections.sort(this.fragment.items, new SortComparator(23));
                    break;
                case "2":
                    Collections.sort(this.fragment.items, new SortComparator(24));
                    break;
                case "3":
                    Collections.sort(this.fragment.items, new SortComparator(25));
                    break;
                case "4":
                    Collections.sort(this.fragment.items, new SortComparator(26));
                    break;
                default:
                    break;
            }

            // The old list is copied before adapter.items is replaced, since the diff below needs
            // the previous contents; when the adapter has no list the diff starts from an empty
            // one.
            ArrayList oldItems = this.fragment.adapter != null && this.fragment.adapter.items != null
                    ? new ArrayList<>(this.fragment.adapter.items) : new ArrayList<>();

            MediaAdapter adapter = this.fragment.adapter;
            adapter.items = this.fragment.items;
            // When setSearchQuery, given the sort value, returns true, the whole list is redrawn
            // with notifyDataSetChanged; otherwise DiffUtil compares the new items with the copied
            // old ones and dispatches only the changes.
            if (adapter.setSearchQuery(sortOrder)) {
                this.fragment.adapter.notifyDataSetChanged();
            } else {
                DiffUtil.calculateDiff(new MediaDiffCallback(this.fragment.items, oldItems)).dispatchUpdatesTo(this.fragment.adapter);
            }
        } else {
            this.fragment.showEmptyView();
        }

        // Progress is hidden and the task reference cleared on both the content and the empty
        // path, so the fragment no longer points at a finished task.
        this.fragment.hideProgress();
        this.fragment.loadTask = null;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // The screen is kept on while the scan runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this.fragment.getActivity() != null) {
            this.fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }
}
