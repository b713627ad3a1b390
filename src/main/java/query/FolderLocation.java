/*
 * An immutable pair set in the constructor. Both fields are untyped Objects, so readers must cast
 * them to the type they expect.
 */
package query;

/**
 * Where the active account's files are: its id (the fileentity accountId column) and uri, the
 * account's media folder in the granted tree.
 */
public final class FolderLocation {
    public final Object accountId;
    public final Object uri;

    public FolderLocation(Object accountId, Object uri) {
        this.accountId = accountId;
        this.uri = uri;
    }
}
