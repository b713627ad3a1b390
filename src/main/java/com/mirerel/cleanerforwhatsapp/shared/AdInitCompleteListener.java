/*
 * Marks ad SDK initialization complete under AdsInitHelper's shared lock and hands every queued
 * init callback to the main thread.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitCompleteListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        synchronized (AdsInitHelper.lock) {
            AdsInitHelper.initialized = true;
            // The queue is copied and then cleared, so each waiting callback is handed over once;
            // initialized is set first so later initialize calls take the fast path.
            java.util.List<Runnable> callbacks = new java.util.ArrayList<>(AdsInitHelper.initCallbacks);
            AdsInitHelper.initCallbacks.clear();
            for (Runnable callback : callbacks) {
                AdsInitHelper.runOnMain(callback);
            }
        }
    }
}
