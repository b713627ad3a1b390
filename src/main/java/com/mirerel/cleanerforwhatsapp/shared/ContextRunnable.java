/*
 * A single Runnable class whose kind chooses the work run() does with the stored context: showing
 * a toast or starting an ad SDK. Any other kind does nothing.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;
import android.widget.Toast;

import com.mirerel.cleanerforwhatsapp.R;

/**
 * Runnables posted with a context. Kind 2 tells that the
 * folder picked in Settings is not a valid messaging-app folder. Kinds 4 and 5 start the AdMob
 * and the Pangle SDKs.
 */
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                // A long toast, shown on whatever thread runs this runnable.
                Toast.makeText(this.context, R.string.select_valid_whatsapp_folder, Toast.LENGTH_LONG).show();
                break;
            case 4:
                // Body of the "admob-init" thread started by AdsInitHelper.initialize.
                com.google.android.gms.ads.MobileAds.initialize(this.context,
                        new com.mirerel.cleanerforwhatsapp.shared.AdInitCompleteListener());
                break;
            case 5:
                // The Pangle SDK init posted once by AppInitializer.initPangleSdk; its answer
                // opens the AppInitializer gate (tasks run only after a success).
                com.bytedance.sdk.openadsdk.api.init.PAGSdk.init(this.context,
                        new com.bytedance.sdk.openadsdk.api.init.PAGConfig.Builder().appId("YOUR_PANGLE_APP_ID").build(),
                        new com.bytedance.sdk.openadsdk.api.init.PAGInitCallback() {
                            @Override
                            public void success() {
                                // ready is set before markReady, so anything markReady releases
                                // already sees the success.
                                com.mirerel.cleanerforwhatsapp.shared.AppInitializer.ready = true;
                                com.mirerel.cleanerforwhatsapp.shared.AppInitializer.markReady();
                            }

                            @Override
                            public void fail(int code, String message) {
                                // A failure still calls markReady, so nothing waits on the gate
                                // forever. ready is not set here.
                                com.mirerel.cleanerforwhatsapp.shared.AppInitializer.markReady();
                            }
                        });
                break;
            // Kinds not handled above do nothing at all.
            default:
                break;
        }
    }
}
