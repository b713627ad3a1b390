/*
 * Contract for a config source: a suspending fetch plus getters for enabled, settings and timeout.
 */
package app.sessions.config;

public interface RemoteConfigSource {
    Object fetch(v9.c_2 continuation);

    Boolean getEnabled();

    pa.a_2 getSettings();

    Double getTimeout();
}
