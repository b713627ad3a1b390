/*
 * Plain holder for five fileentity columns with no behaviour; size and lastModified stay 0 until
 * filled.
 */
package app.query;

/**
 * A fileentity row as the list queries return it: uri is the document id of the file in the
 * granted tree, name its display name, lastModified the "date" column.
 */
public class FileEntity {
    public String uri;
    public String name;
    public long size;
    public long lastModified;
    public String mimeType;
}
