package eventstore;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig(10485760L, 200, 80000);
    public final long maxStorageBytes;
    public final int maxBatchSize;
    public final int maxBlobSize;

    public StoreConfig(long maxStorageBytes, int maxBatchSize, int maxBlobSize) {
        this.maxStorageBytes = maxStorageBytes;
        this.maxBatchSize = maxBatchSize;
        this.maxBlobSize = maxBlobSize;
    }
}
