package app.query;

/**
 * A whole fileentity row. uri is the document id of the file in the granted tree (the lookup key
 * of content files), tree the granted tree's document id, parent the route key of the folder
 * ("Images/Sent/children"). A trashed row keeps its original place in originalPath/originalName
 * and the trash copy in path.
 * Some callers name the same column differently; the DAO fills both names: fileName = name,
 * documentId = uri, grantedFolder = treeId = tree, account = accountId, parentPath = parent,
 * trashed = inTrash, fid = id.
 */
public class FileEntry {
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
    public boolean exist;
    public long trashedAt;
    public String originalPath;
    public String originalName;
    public String path;
    /** Sort key of the trash list (the trash time). */
    public long sortKey;

    public int fid;
    public String fileName;
    public String documentId;
    public String grantedFolder;
    public String treeId;
    public String account;
    public String parentPath;
    public boolean trashed;
    public String folderName;
    public String relativePath;
    public String parentDocumentId;
    public String volumeName;

    public FileEntry() {
    }

    public FileEntry(int id) {
        this.id = id;
        this.fid = id;
    }
}
