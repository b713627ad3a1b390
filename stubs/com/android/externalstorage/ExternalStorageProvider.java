package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's external-storage documents provider (authority
 * com.android.externalstorage.documents), which Robolectric does not have. It serves a real folder
 * as the "primary" volume: document ids are "primary:" plus the path below that folder, e.g.
 * "primary:Android/media/com.whatsapp/WhatsApp", as on a device. Point it at a folder with
 * {@link #setRoot}; the start command and the tests register it with
 * {@code Robolectric.buildContentProvider(ExternalStorageProvider.class).create(providerInfo())}.
 * It speaks the documents-provider protocol itself (the URIs of DocumentsContract and its call
 * methods), because Robolectric's content resolver reaches a provider through the old query form,
 * which the framework's DocumentsProvider refuses.
 */
public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    public static final String ROOT_ID = "primary";
    private static volatile File root = new File(System.getProperty("java.io.tmpdir"), "external-storage");

    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /** The folder served as the primary volume (what a device has at /storage/emulated/0). */
    public static void setRoot(File folder) {
        root = folder;
    }

    /** What the manifest would declare for the provider. */
    public static ProviderInfo providerInfo() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        return info;
    }

    /** The document id of a file below the root. */
    public static String documentId(File file) {
        String base = root.getAbsolutePath();
        String path = file.getAbsolutePath();
        String relative = path.equals(base) ? "" : path.substring(base.length() + 1);
        return ROOT_ID + ":" + relative.replace(File.separatorChar, '/');
    }

    public static File fileOf(String documentId) throws FileNotFoundException {
        int colon = documentId.indexOf(':');
        if (colon < 0 || !documentId.substring(0, colon).equals(ROOT_ID)) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        String relative = documentId.substring(colon + 1);
        File file = relative.isEmpty() ? root : new File(root, relative);
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId + " at " + file);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> paths = uri.getPathSegments();
        try {
            // Only document and children URIs are served. A roots, recent or search URI has no
            // document id, so getDocumentId throws IllegalArgumentException, while the platform's
            // DocumentsProvider answers those queries.
            String documentId = documentIdOf(uri);
            if (paths.get(paths.size() - 1).equals("children")) {
                return queryChildDocuments(documentId, projection, sortOrder);
            }
            return queryDocument(documentId, projection);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The document id of a document URI, checked to lie inside the tree of a tree URI. */
    private String documentIdOf(Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (DocumentsContract.isTreeUri(uri)) {
            String treeId = DocumentsContract.getTreeDocumentId(uri);
            if (!isChildDocument(treeId, documentId)) {
                throw new SecurityException("Document " + documentId + " is not in tree " + treeId);
            }
        }
        return documentId;
    }

    /** A document URI of the same kind (tree or not) as the given one. */
    private static Uri documentUri(Uri like, String documentId) {
        return DocumentsContract.isTreeUri(like)
                ? DocumentsContract.buildDocumentUriUsingTree(like, documentId)
                : DocumentsContract.buildDocumentUri(AUTHORITY, documentId);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras != null ? (Uri) extras.getParcelable(DocumentsContract.EXTRA_URI) : null;
        Bundle out = new Bundle();
        try {
            switch (method) {
                case "android:deleteDocument":
                    deleteDocument(documentIdOf(uri));
                    return out;
                case "android:createDocument":
                    out.putParcelable(DocumentsContract.EXTRA_URI, documentUri(uri, createDocument(documentIdOf(uri),
                            extras.getString(Document.COLUMN_MIME_TYPE), extras.getString(Document.COLUMN_DISPLAY_NAME))));
                    return out;
                case "android:renameDocument":
                    out.putParcelable(DocumentsContract.EXTRA_URI, documentUri(uri,
                            renameDocument(documentIdOf(uri), extras.getString(Document.COLUMN_DISPLAY_NAME))));
                    return out;
                case "android:moveDocument": {
                    Uri parent = extras.getParcelable(DocumentsContract.EXTRA_PARENT_URI);
                    Uri target = extras.getParcelable(DocumentsContract.EXTRA_TARGET_URI);
                    out.putParcelable(DocumentsContract.EXTRA_URI, documentUri(target,
                            moveDocument(documentIdOf(uri), documentIdOf(parent), documentIdOf(target))));
                    return out;
                }
                default:
                    // Other calls, such as copyDocument, removeDocument or isChildDocument, fall
                    // to ContentProvider.call, which returns null, while the platform's
                    // DocumentsProvider carries them out.
                    return super.call(method, arg, extras);
            }
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        try {
            return getDocumentType(documentIdOf(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openDocument(documentIdOf(uri), mode);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }

    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        addRow(cursor, documentId, fileOf(documentId));
        return cursor;
    }

    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        File parent = fileOf(parentDocumentId);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = parent.listFiles();
        if (children != null) {
            for (File child : children) {
                addRow(cursor, documentId(child), child);
            }
        }
        return cursor;
    }

    private static boolean isChildDocument(String parentDocumentId, String documentId) {
        String parent = parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/";
        return documentId.equals(parentDocumentId) || documentId.startsWith(parent);
    }

    public String getDocumentType(String documentId) throws FileNotFoundException {
        return mimeType(fileOf(documentId));
    }

    public ParcelFileDescriptor openDocument(String documentId, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        File parent = fileOf(parentDocumentId);
        File file = new File(parent, displayName);
        // As on a device, a taken name gets a counter: "a.jpg" becomes "a (1).jpg".
        int dot = displayName.lastIndexOf('.');
        String base = dot > 0 ? displayName.substring(0, dot) : displayName;
        String ext = dot > 0 ? displayName.substring(dot) : "";
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, base + " (" + n + ")" + ext);
        }
        try {
            // For a file the MIME type is not used, so a name lacking the type's extension stays
            // as given; the platform's file-system provider appends a matching extension.
            boolean made = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdirs() : file.createNewFile();
            if (!made) {
                throw new FileNotFoundException("Could not create " + file);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return documentId(file);
    }

    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = fileOf(documentId);
        File target = new File(file.getParentFile(), displayName);
        if (!file.renameTo(target)) {
            throw new FileNotFoundException("Could not rename " + file);
        }
        return documentId(target);
    }

    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = fileOf(documentId);
        if (!deleteTree(file)) {
            throw new FileNotFoundException("Could not delete " + file);
        }
    }

    public String moveDocument(String sourceDocumentId, String sourceParentDocumentId, String targetParentDocumentId)
            throws FileNotFoundException {
        File file = fileOf(sourceDocumentId);
        File target = new File(fileOf(targetParentDocumentId), file.getName());
        if (target.exists() || !file.renameTo(target)) {
            throw new FileNotFoundException("Could not move " + file + " to " + target);
        }
        return documentId(target);
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        // These flags are set whether or not the file can be written, while the platform's
        // file-system provider grants them only for writable files.
        int flags = Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME | Document.FLAG_SUPPORTS_MOVE;
        flags |= file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE;
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_MIME_TYPE, mimeType(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_FLAGS, flags);
        row.add(Document.COLUMN_SIZE, file.isDirectory() ? null : file.length());
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type != null ? type : "application/octet-stream";
    }
}
