/*
 * Gives callers the shared ConfigSerializer.INSTANCE instead of a new serializer.
 */
package app.sessions.config;

public final class RemoteConfigSerializer {
    public final cb.b serializer() {
        return ConfigSerializer.INSTANCE;
    }
}
