/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): not served on Maven Central, and ad
 * services are not rebuilt. Only the members the app calls. Init succeeds; every load ends in
 * no fill: the listener's onError runs on the main thread.
 */
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    public final String appId;

    PAGConfig(String appId) { this.appId = appId; }

    public static final class Builder {
        private String appId;
        public Builder appId(String appId) { this.appId = appId; return this; }
        public PAGConfig build() { return new PAGConfig(appId); }
    }
}
