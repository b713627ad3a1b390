package picker;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. (The rollouts state factory.) */
public class FolderPickCallback {
    public Object createState(config.ConfigSnapshot snapshot) throws remoteconfig.RemoteConfigException {
        return snapshot;
    }
}
