package com.google.android.gms.common.api.internal;

import com.google.android.gms.internal.consent_sdk.h0_2;

/**
 * Stand-in for the UMP (consent SDK) storage-operation task, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class b0_2 implements Runnable {
    public final String operation;
    public final String path;
    public final h0_2[] handlers;

    public b0_2(String operation, String path, h0_2[] handlers) {
        this.operation = operation;
        this.path = path;
        this.handlers = handlers;
    }

    @Override
    public void run() {
        for (h0_2 handler : handlers) {
            handler.handle(operation, path);
        }
    }
}
