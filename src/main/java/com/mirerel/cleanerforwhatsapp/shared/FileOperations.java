package com.mirerel.cleanerforwhatsapp.shared;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.media3.common.o_2;
import androidx.room.RoomDatabase;
import app.query.FileEntryStatement;
import androidx.room.util.DBUtil;

import com.google.android.gms.internal.ads.xa;
import com.mirerel.cleanerforwhatsapp.DeleteFilesTask;
import com.mirerel.cleanerforwhatsapp.MediaTrashTask;

import app.query.FileEntry;
import app.query.FileRepository;
import model.MediaItem2;
import semaphore.InsertEntryCallable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Stateless file, URI and move-to-trash helpers shared by
 * {@link MediaTrashTask} and {@link DeleteFilesTask}.
 */
public abstract class FileOperations {

    /**
     * Held around rebuildParentUriInsideTree in restoreToContentUri, so two restores cannot look
     * up and create folders in the same tree at the same moment.
     */
    public static final Object lock = new Object();

    /**
     * Starts at 0, so the first stamp uses 1; atomic increments give each concurrent caller its
     * own value.
     */
    public static final AtomicLong UNIQUE_SUFFIX_COUNTER = new AtomicLong(0L);

    /**
     * Generates a unique file suffix from the current time and a counter,
     * so names created within the same millisecond still differ.
     */
    public static String uniqueStamp() {
        // Two calls in the same millisecond, say 1234, yield "1234_1" and "1234_2".
        return System.currentTimeMillis() + "_" + UNIQUE_SUFFIX_COUNTER.incrementAndGet();
    }

    /**
     * Returns the directory even when mkdirs fails; writing into it then raises an IOException,
     * which moveToTrash catches before cleaning up.
     */
    public static File getTrashDirectory(@NonNull Context context) {
        // Local trash directory
        File trashDir = new File(context.getFilesDir(), "Trash");
        // Checking exists first avoids the warning for a directory that is already there, because
        // mkdirs returns false in that case.
        if (!trashDir.exists() && !trashDir.mkdirs()) {
            Log.w("MediaTrashManager", "Unable to create trash directory: " + trashDir.getAbsolutePath());
        }
        return trashDir;
    }

    
    /** Checks whether an exception (or any of its causes) indicates a missing source file. */
    public static boolean isFileMissing(@Nullable Exception error) {
        // An interrupted thread never reports a missing file, so a cancelled move cannot purge
        // database rows.
        if (Thread.currentThread().isInterrupted()) return false;
        Throwable t = error;
        while (t != null) {
            if (t instanceof FileNotFoundException) return true;
            String msg = t.getMessage();
            // Matching the message text catches providers that report absence through exception
            // types other than FileNotFoundException.
            if (msg != null && msg.contains("Missing file")) return true;
            // Walks the cause chain, so an IOException wrapping a FileNotFoundException still
            // counts as missing.
            t = t.getCause();
        }
        return false;
    }

    // ================================================================
    // Move-to-trash
    // ================================================================

    /**
     * Core trash move operation. Handles both content:// URIs
     * (via ContentResolver) and regular file paths.
     */
    @Nullable
    public static FileEntry moveToTrash(Context context,
                                        FileRepository fileRepository,
                                        MediaItem2 file,
                                        boolean deferInsert,
                                        o_2 token) 
    {
        // Returns the filled entry on success and null on failure or cancellation. With
        // deferInsert true the entry is only filled in memory, and the caller must persist it.
        if (isOperationCancelled(token)) return null;

        String sourcePath = file.path;
        // An empty path returns null without touching the database.
        if (TextUtils.isEmpty(sourcePath)) return null;

        // --- Case 1: content:// URI ---
        if (sourcePath.startsWith("content://")) {
            Uri sourceUri = Uri.parse(sourcePath);
            if (isOperationCancelled(token)) {
                return null;
            }

            ContentResolver resolver = context.getContentResolver();
            // Falls back to "media_<millis>" when the item has no name; resolveUniqueFile adds a
            // stamp if that name is already in the trash.
            File trashFile = resolveUniqueFile(getTrashDirectory(context),
                    !TextUtils.isEmpty(file.name) ? file.name : "media_" + System.currentTimeMillis());
            InputStream rawIn = null;
            try {
                // If this call throws, rawIn stays null, and the IOException handler below relies
                // on that to tell a failed open from a failed copy.
                rawIn = resolver.openInputStream(sourceUri);
                if (rawIn == null) {
                    if (isFileMissing(null)) {
                        purgeStaleEntityForUri(fileRepository, file, sourceUri);
                    }
                    return null;
                }
                // Closing the buffered wrapper also closes rawIn.
                try (BufferedInputStream in = new BufferedInputStream(rawIn, 128 * 1024);
                     BufferedOutputStream out = new BufferedOutputStream(
                            new FileOutputStream(trashFile), 128 * 1024)) {
                    copyStream(in, out);
                }
            } catch (InterruptedIOException e) {
                Objects.toString(sourceUri);
                deleteQuietly(trashFile);
                // Sets the interrupt flag again so callers and later cancellation checks see that
                // the move was cancelled.
                Thread.currentThread().interrupt();
                return null;
            } catch (IOException e) {
                Log.w("MediaTrashManager", "moveContentUriToTrash copy failed: " + sourceUri, e);
                deleteQuietly(trashFile);
                // Once the source is open, a missing file is the trash copy's, not the source's.
                if (rawIn == null && !Thread.currentThread().isInterrupted() && isFileMissing(e)) {
                    purgeStaleEntityForUri(fileRepository, file, sourceUri);
                }
                return null;
            } catch (IllegalArgumentException | SecurityException e) {
                Log.w("MediaTrashManager", "moveContentUriToTrash source unavailable: " + sourceUri, e);
                deleteQuietly(trashFile);
                if (!Thread.currentThread().isInterrupted() && isFileMissing(e)) {
                    purgeStaleEntityForUri(fileRepository, file, sourceUri);
                }
                return null;
            }

            // Checked after the copy and before the source is deleted, so a cancellation here
            // leaves the source intact and removes only the copy.
            if (isOperationCancelled(token)) {
                Objects.toString(sourceUri);
                deleteQuietly(trashFile);
                return null;
            }

            try {
                // A false result means the source still exists, so the copy is dropped rather than
                // leaving the file in two places.
                if (!DocumentsContract.deleteDocument(resolver, sourceUri)) {
                    Log.w("MediaTrashManager", "moveContentUriToTrash: source delete failed " + sourceUri);
                    deleteQuietly(trashFile);
                    return null;
                }
            } catch (FileNotFoundException e) {
                Log.w("MediaTrashManager", "moveContentUriToTrash: source not found " + sourceUri, e);
                deleteQuietly(trashFile);
                purgeStaleEntityForUri(fileRepository, file, sourceUri);
                return null;
            } catch (IllegalArgumentException | SecurityException e) {
                Log.w("MediaTrashManager", "moveContentUriToTrash: source delete denied " + sourceUri, e);
                deleteQuietly(trashFile);
                if (isFileMissing(e)) {
                    purgeStaleEntityForUri(fileRepository, file, sourceUri);
                }
                return null;
            }

            // Passing sourceUri makes its last path segment the lookup key.
            FileEntry entry = findOrCreateTrashEntry(context, fileRepository, file, sourceUri);
            if (deferInsert) {
                fillTrashEntry(entry, sourceUri.toString(), trashFile);
            } else {
                insertTrashEntry(fileRepository, entry, sourceUri.toString(), trashFile);
            }
            return entry;
        }

        // --- Case 2: Regular file path ---
        File sourceFile = new File(sourcePath);
        if (isOperationCancelled(token)) {
            return null;
        }
        // If the file is already gone, the row keyed by the raw path is removed.
        if (!sourceFile.exists()) {
            // File already gone on disk — purge the stale DB entry unless interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                purgeStaleEntityByKey(fileRepository, file.path);
            }
            return null;
        }

        // Falls back to the on-disk file name when the item carries none.
        File trashFile = resolveUniqueFile(getTrashDirectory(context),
            !TextUtils.isEmpty(file.name) ? file.name : sourceFile.getName());

        boolean copied;
        try (BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(sourceFile), 128 * 1024);
             BufferedOutputStream out = new BufferedOutputStream(
                new FileOutputStream(trashFile), 128 * 1024)) {
            copyStream(in, out);
            // Set inside the try, but if closing and flushing the streams fails, the catch below
            // resets it to false.
            copied = trashFile.exists();
        } catch (InterruptedIOException e) {
            Objects.toString(sourceFile);
            Thread.currentThread().interrupt();
            copied = false;
        } catch (IOException e) {
            Log.w("MediaTrashManager", "copyFileInterruptible failed", e);
            copied = false;
        }

        if (!copied) {
            // Clean up partial or failed copies
            deleteQuietly(trashFile);
            return null;
        }

        // As in the URI branch, a cancellation after the copy keeps the source and removes the
        // copy.
        if (isOperationCancelled(token)) {
            sourceFile.toString();
            deleteQuietly(trashFile);
            return null;
        }

        // Delete the original, preferring Files.deleteIfExists on API 26+.
        boolean sourceDeleted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // deleteIfExists returns false if the file vanished after the copy, and that case
                // is treated as a failed delete.
                sourceDeleted = Files.deleteIfExists(sourceFile.toPath());
            } catch (IOException e) {
                Log.w("MediaTrashManager", "Files.deleteIfExists failed", e);
                // After an IOException the plain File.delete is tried as a second attempt.
                sourceDeleted = sourceFile.delete();
            }
        } else {
            sourceDeleted = sourceFile.delete();
        }

        // Without this, the file would exist both at its source and in the trash.
        if (!sourceDeleted) {
            // Copy succeeded but source delete failed — clean up the trash file
            deleteQuietly(trashFile);
            return null;
        }

        // With a null URI, the lookup key comes from file.path.
        FileEntry entry = findOrCreateTrashEntry(context, fileRepository, file, null);
        if (deferInsert) {
            fillTrashEntry(entry, sourceFile.getAbsolutePath(), trashFile);
        } else {
            insertTrashEntry(fileRepository, entry, sourceFile.getAbsolutePath(), trashFile);
        }
        return entry;
    }

    /**
     * Changes only the in-memory entry. The size is taken from the trash copy, not from the
     * scanned item, and trashedAt is wall-clock time.
     */
    public static void fillTrashEntry(FileEntry entry,
                                      @NonNull String originalPath,
                                      @NonNull File trashFile) {
        entry.originalPath = originalPath;
        entry.inTrash = true;
        entry.trashedAt = System.currentTimeMillis();
        entry.path = trashFile.getAbsolutePath();
        entry.size = trashFile.length();
    }

    /**
     * An id above zero marks an existing row, which is updated through insertEntity with the trash
     * fields; otherwise a new row is inserted synchronously.
     */
    public static void insertTrashEntry(FileRepository fileRepository,
                                        FileEntry entry,
                                        @NonNull String originalPath,
                                        @NonNull File trashFile) {
        fillTrashEntry(entry, originalPath, trashFile);
        if (entry.id > 0) {
            fileRepository.insertEntity(entry.trashedAt, entry.id,
                    entry.inTrash, entry.originalPath, entry.path);
        } else {
            long id = (Long) DBUtil.performBlocking((RoomDatabase) fileRepository.primary, false, true,
                    new InsertEntryCallable(1, fileRepository, entry));
            if (id > 0) {
                // The generated id is stored only when positive, so a failed insert leaves id at
                // 0. The cast from long keeps only the low 32 bits.
                entry.id = (int) id;
            }
        }
    }

    /** Removes a DB row whose on-disk file no longer exists. */
    public static void purgeStaleEntityByKey(FileRepository repository, String originalKey) {
        // Empty or null keys are skipped, and any exception is logged and swallowed so a failed
        // purge never aborts the caller.
        if (TextUtils.isEmpty(originalKey)) return;
        try {
            repository.deleteFromTree(originalKey);
        } catch (Exception e) {
            Log.w("MediaTrashManager", "purgeStaleEntityByUriKey failed for " + originalKey, e);
        }
    }

    public static void purgeStaleEntityForUri(FileRepository repository,
                                              MediaItem2 item,
                                              @NonNull Uri sourceUri) {
        // For a document URI the last segment is the decoded document id, for example
        // "primary:Media/a.jpg".
        String sourceKey = sourceUri.getLastPathSegment();
        // Falls back to the item's own path when the URI has no usable segment.
        if (TextUtils.isEmpty(sourceKey) && !TextUtils.isEmpty(item.path)) {
            sourceKey = Uri.parse(item.path).getLastPathSegment();
        }
        purgeStaleEntityByKey(repository, sourceKey);
    }

    /**
     * Walks from the granted tree URI's document root down through every
     * segment of the parent document id, reusing or creating each folder as
     * needed.
     */
    @Nullable
    public static Uri rebuildParentUriInsideTree(@NonNull Context context,
                                                 @NonNull Uri treeUri,
                                                 @NonNull String parentDocId) {
        // Returns null for an invalid tree URI, an empty root id, a parent that cannot be mapped
        // into the tree, or a folder that cannot be found or created.
        String rootDocId;
        try {
            rootDocId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            Log.w("MediaTrashManager", "rebuildParentUriInsideTree: invalid tree uri", e);
            return null;
        }
        if (TextUtils.isEmpty(rootDocId)) {
            return null;
        }

        String relativePath;
        // With root "primary:A", parent "primary:A" gives "", and parent "primary:A/Media/Images"
        // gives "Media/Images".
        if (parentDocId.equals(rootDocId)) {
            relativePath = "";
        } else if (parentDocId.startsWith(rootDocId + "/")) {
            relativePath = parentDocId.substring(rootDocId.length() + 1);
        } else {
            // Fallback for parent ids outside the tree root: start from the "Media/" folder.
            int mediaIdx = parentDocId.indexOf("/Media/");
            if (mediaIdx < 0) return null;
            // For example, "other:X/Media/Images" becomes "Media/Images", which is then walked
            // from the tree's top folder.
            relativePath = parentDocId.substring(mediaIdx + 1);
            if (TextUtils.isEmpty(relativePath)) {
                relativePath = "";
            }
        }

        DocumentFile current = DocumentFile.fromTreeUri(context, treeUri);
        if (current == null) return null;
        if (TextUtils.isEmpty(relativePath)) {
            return current.getUri();
        }

        // Empty segments, such as those from a doubled slash, are skipped.
        for (String segment : relativePath.split("/")) {
            if (TextUtils.isEmpty(segment)) continue;
            // The lookup ignores case, so an existing "media" folder is reused for the segment
            // "Media".
            DocumentFile child = findChildDirectory(current, segment);
            if (child == null) {
                // Refuse to create the folder when SAF duplicates like "name (n)" already exist.
                DocumentFile[] listed = current.listFiles();
                if (listed != null) {
                    String segLower = segment.toLowerCase(Locale.US);
                    // Pattern.quote escapes regex characters in the name. For "Images", the
                    // pattern matches "Images (2)" but not "Images copy".
                    Pattern dupPattern = Pattern.compile(
                            Pattern.quote(segment) + " \\(\\d+\\)",
                            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    for (DocumentFile df : listed) {
                        if (df != null && df.isDirectory()) {
                            String name = df.getName();
                            // The exact name is excluded, so only numbered variants block
                            // creation.
                            if (name != null
                                    && !name.toLowerCase(Locale.US).equals(segLower)
                                    && dupPattern.matcher(name).matches()) {
                                Log.w("MediaTrashManager",
                                        "rebuildParentUriInsideTree: refusing to create '" + segment
                                                + "' — SAF duplicate folder(s) like '" + segment
                                                + " (n)' already exist under " + current.getUri());
                                return null;
                            }
                        }
                    }
                }
                // If creation returns null, the second lookup finds a folder that exists by now.
                // The walk stops only when both fail.
                child = current.createDirectory(segment);
                if (child == null) {
                    child = findChildDirectory(current, segment);
                }
                if (child == null) {
                    Log.w("MediaTrashManager",
                            "rebuildParentUriInsideTree: createDirectory failed for '"
                                    + segment + "' under " + current.getUri());
                    return null;
                }
            }
            current = child;
        }
        // The deepest folder reached, which is the tree root when the path had no non-empty
        // segments.
        return current.getUri();
    }

    @Nullable
    public static DocumentFile findChildDirectory(@NonNull DocumentFile parent,
                                                  @NonNull String name) {
        // Lists the parent on every call, so each lookup costs one full directory listing.
        DocumentFile[] children = parent.listFiles();
        if (children == null) return null;
        String target = name.toLowerCase(Locale.US);
        for (DocumentFile child : children) {
            // Plain files with the same name are ignored; the first directory whose name matches
            // in any case wins.
            if (child == null || !child.isDirectory()) continue;
            String childName = child.getName();
            if (childName != null && childName.toLowerCase(Locale.US).equals(target)) {
                return child;
            }
        }
        return null;
    }

    public static FileEntry findOrCreateTrashEntry(Context context,
                                                   FileRepository fileRepository,
                                                   MediaItem2 file,
                                                   @Nullable Uri updatedSourceUri) {
        String sourceKey = updatedSourceUri != null ? updatedSourceUri.getLastPathSegment() : null;
        if (TextUtils.isEmpty(sourceKey) && !TextUtils.isEmpty(file.path)) {
            sourceKey = file.path.startsWith("content://")
                    ? Uri.parse(file.path).getLastPathSegment()
                    : file.path;
        }

        FileEntry entry = null;
        if (!TextUtils.isEmpty(sourceKey)) {
            // Returns an existing row, whose id marks it for update in insertTrashEntry, or null.
            entry = (FileEntry) DBUtil.performBlocking((RoomDatabase) fileRepository.primary, true, false,
                    new FileEntryStatement(sourceKey, 5));
        }
        // A new entry copies the item's metadata. Its path is set to the key here, and
        // fillTrashEntry later replaces it with the trash path.
        if (entry == null) {
            entry = new FileEntry();
            entry.name = file.name;
            entry.mimeType = file.mimeType;
            entry.size = file.size;
            entry.lastModified = file.lastModified;
            entry.documentId = sourceKey;
            entry.path = sourceKey != null ? sourceKey : file.path;
            entry.tree = MediaScannerHelper.getGrantedFolderName(context);
        }
        // Fill in the granted folder on existing rows that lack it.
        if (TextUtils.isEmpty(entry.tree)) {
            entry.tree = MediaScannerHelper.getGrantedFolderName(context);
        }
        // Missing names and MIME types are filled from the item, but values already on the row are
        // kept.
        if (TextUtils.isEmpty(entry.name)) entry.name = file.name;
        if (TextUtils.isEmpty(entry.mimeType)) entry.mimeType = file.mimeType;
        return entry;
    }

    @Nullable
    public static File resolveLocalFile(@NonNull FileEntry entry) {
        if (!TextUtils.isEmpty(entry.path)) {
            if (entry.path.startsWith("/")) {
                return new File(entry.path);
            }
            if (entry.path.startsWith("file://")) {
                return new File(Uri.parse(entry.path).getPath());
            }
        }
        return null;
    }

    /**
     * Writes {@code localFile} into the folder portion of the granted tree URI
     * that contained the original content:// document.
     */
    @Nullable
    public static String restoreToContentUri(@NonNull Context context,
                                             @NonNull FileEntry entry,
                                             @NonNull File localFile) {
        ContentResolver resolver = context.getContentResolver();
        // This runs before the try below, so its exceptions are not handled by the catches at the
        // end of this method.
        String oldDocId = DocumentsContract.getDocumentId(Uri.parse(entry.originalPath));
        Uri treeUri = MediaScannerHelper.getPersistedTreeUri(context);
        if (treeUri == null || TextUtils.isEmpty(oldDocId)) return null;

        // For "primary:Media/Images/a.jpg", the parent id is "primary:Media/Images". An id with no
        // slash, or one starting with a slash, gives null.
        int slash = oldDocId.lastIndexOf('/');
        if (slash <= 0) return null;

        String parentDocId = oldDocId.substring(0, slash);
        String fileName = !TextUtils.isEmpty(entry.name)
                ? entry.name
                : localFile.getName();
        String mimeType = !TextUtils.isEmpty(entry.mimeType)
                ? entry.mimeType
                : "application/octet-stream";

        try {
            // If the parent is outside the tree grant, createDocument throws SecurityException,
            // and that leads to the rebuild path below.
            Uri parentDocUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, parentDocId);
            Uri restoredUri;
            try {
                restoredUri = DocumentsContract.createDocument(resolver, parentDocUri, mimeType, fileName);
            } catch (SecurityException denied) {
                // Retry with the parent resolved inside the granted tree.
                Uri rebuiltParent;
                synchronized (lock) {
                    rebuiltParent = rebuildParentUriInsideTree(context, treeUri, parentDocId);
                }
                if (rebuiltParent == null) {
                    // Rethrown to the outer catch, which logs it and returns null.
                    throw denied;
                }
                restoredUri = DocumentsContract.createDocument(resolver, rebuiltParent, mimeType, fileName);
            }
            if (restoredUri == null) {
                // Retry once with a unique name before giving up.
                int dot = fileName.lastIndexOf('.');
                // For "a.jpg" this produces "a_1234_7.jpg". ".nomedia" has its dot at index 0, so
                // it becomes ".nomedia_1234_7".
                String uniqueName = dot > 0
                        ? fileName.substring(0, dot) + "_" + uniqueStamp() + fileName.substring(dot)
                        : fileName + "_" + uniqueStamp();
                try {
                    // The retry tries the original parent URI first, then the rebuilt one again.
                    restoredUri = DocumentsContract.createDocument(resolver, parentDocUri, mimeType, uniqueName);
                } catch (SecurityException denied) {
                    Uri rebuiltParent;
                    synchronized (lock) {
                        rebuiltParent = rebuildParentUriInsideTree(context, treeUri, parentDocId);
                    }
                    if (rebuiltParent == null) {
                        throw denied;
                    }
                    restoredUri = DocumentsContract.createDocument(resolver, rebuiltParent, mimeType, uniqueName);
                }
            }
            if (restoredUri == null) return null;

            // If the local file is missing, this throws FileNotFoundException, and the catch below
            // removes the empty document just created.
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(localFile), 128 * 1024)) {
                OutputStream rawOut = resolver.openOutputStream(restoredUri);
                // A null stream cannot be written, so the empty document is removed.
                if (rawOut == null) {
                    DocumentsContract.deleteDocument(resolver, restoredUri);
                    return null;
                }
                try (BufferedOutputStream out = new BufferedOutputStream(rawOut, 128 * 1024)) {
                    copyStream(in, out);
                }
            } catch (IOException e) {
                // A failed or cancelled copy would leave a truncated document behind.
                DocumentsContract.deleteDocument(resolver, restoredUri);
                throw e;
            }

            // Only the in-memory entry gets the new id, which may differ from the old one; the
            // caller must persist it.
            String docId = DocumentsContract.getDocumentId(restoredUri);
            entry.documentId = docId;
            entry.path = docId;
            return docId;
        } catch (SecurityException e) {
            Log.w("MediaTrashManager", "restoreToContentUri denied by SAF provider", e);
            return null;
        } catch (IllegalArgumentException e) {
            Log.w("MediaTrashManager", "restoreToContentUri invalid SAF uri/docId", e);
            return null;
        } catch (IOException e) {
            Log.w("MediaTrashManager", "restoreToContentUri failed", e);
            return null;
        }
    }

    public static void copyStream(@NonNull BufferedInputStream in, @NonNull BufferedOutputStream out)
            throws IOException {
        // The interrupt flag is checked after each read and before the write. A cancellation
        // throws InterruptedIOException and leaves the flag set. Neither stream is closed here;
        // closing is left to the caller.
        byte[] buffer = new byte[128 * 1024];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("Move to trash cancelled");
            }
            out.write(buffer, 0, bytesRead);
        }
        // Flushes the last buffered bytes so the caller's existence or length checks see the full
        // copy.
        out.flush();
    }

    /**
     * Copies {@code src} to {@code destPath}, checking thread interruption
     * between 128 KB chunks when falling back to a stream copy.
     */
    public static boolean copyFile(File src, String destPath) {
        // Returns false if the parent folder cannot be created or an existing destination cannot
        // be deleted.
        File dest = new File(destPath);
        File destParent = dest.getParentFile();
        if (destParent != null && !destParent.exists() && !destParent.mkdirs()) {
            return false;
        }
        if (dest.exists() && !dest.delete()) {
            return false;
        }
        // Try Files.copy on API 26+; if it fails, fall back to an
        // interruptible stream copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // This copy does not check for interruption; only the stream fallback does.
                Files.copy(src.toPath(), dest.toPath(), xa.replaceExisting());
                return dest.exists();
            } catch (IOException e) {
                Log.w("MediaTrashManager", "Files.copy failed, falling back to streams", e);
            }
        }

        try (BufferedInputStream bis = new BufferedInputStream(
                new FileInputStream(src), 128 * 1024);
             BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(dest), 128 * 1024)) {
            copyStream(bis, bos);
            return dest.exists();
        } catch (IOException e) {
            Log.w("MediaTrashManager", "copyFile failed", e);
            // Removes the partial destination so a failed copy leaves nothing behind.
            deleteQuietly(dest);
            return false;
        }
    }

    // ================================================================
    // Cancellation helpers
    // ================================================================

    /**
     * Returns true if the current thread was interrupted or the task held
     * by {@code token} has been cancelled.
     */
    public static boolean isOperationCancelled(o_2 token) {
        // Interruption is checked first. With a null token, only interruption counts.
        if (Thread.currentThread().isInterrupted()) return true;
        if (token == null) return false;
        AsyncTask task;
        // A switch value of 18 selects DeleteFilesTask; any other value selects MediaTrashTask.
        switch (token.b_3) {
            case 18:
                task = (DeleteFilesTask) token.c;
                break;
            default:
                task = (MediaTrashTask) token.c;
                break;
        }
        return task.isCancelled();
    }

    public static void deleteQuietly(File file) {
        // The delete result is ignored, so a file that cannot be deleted stays where it is without
        // any signal.
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * If "clip.mp4" exists, this returns "clip_1234_3.mp4". A leading dot, as in ".hidden", counts
     * as no extension. The stamped name is not checked again; uniqueness rests on uniqueStamp.
     */
    public static File resolveUniqueFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) return file;
        
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";

        return new File(dir, base + "_" + uniqueStamp() + ext);
    }
}
