/*
 * Mutable holder of one fileentity row plus extra fields; it is filled by FileEntryColumns.read
 * and passed back to the insert and update statements.
 */
package app.query;

/**
 * A whole fileentity row. uri is the document id of the file in the granted tree (the lookup key
 * of content files), tree the granted tree's document id, parent the route key of the folder
 * ("Images/Sent/children"). A trashed row keeps its original place in originalPath/originalName
 * and the trash copy in path.
 * documentId is filled from the uri column too: the gallery's duplicate search keeps a content
 * URI in uri and the document id here. folderName, relativePath, parentDocumentId and volumeName
 * are not stored.
 */
public class FileEntry {
    /**
     * An id of 0, as left by the no-argument constructor, means the row has no id yet;
     * InsertAllCallable then stores the id that the insert returns.
     */
    public int id;
    public String uri;
    public String name;
    public long size;
    public long lastModified;
    public String mimeType;
    public String tree;
    public String accountId;
    public String parent;
    public boolean inTrash;
    /**
     * Cleared for an account's rows before a full scan, and rows still at false afterwards are
     * removed by FileEntryStatement.
     */
    public boolean exist;
    public long trashedAt;
    public String originalPath;
    public String originalName;
    public String path;
    /** Sort key of the trash list (the trash time). */
    public long sortKey;

    public String documentId;
    public String folderName;
    public String relativePath;
    public String parentDocumentId;
    public String volumeName;

    public FileEntry() {
    }

    public FileEntry(int id) {
        this.id = id;
    }
}
