/*
 * Plain holder; id is a long here, while FileEntry keeps it as an int.
 */
package app.query;

/** Name, id and size of a fileentity row (RecordQuery mode 0). */
public class ListingRow {
    public String name;
    public long id;
    public long size;
}
