package query;

/**
 * Where the active account's files are: path is the account id (the fileentity accountId column)
 * and uri the account's media folder in the granted tree.
 */
public final class FolderLocation {
    public final Object path;
    public final Object uri;

    public FolderLocation(Object path, Object uri) {
        this.path = path;
        this.uri = uri;
    }
}
