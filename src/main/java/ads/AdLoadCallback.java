/*
 * Swaps the slider's bottom bar and its ad frame as the ad slot is filled or hidden. The two
 * callbacks set opposite visibilities, so exactly one of the two views shows after either call.
 */
package ads;

import android.view.View;

import com.mirerel.cleanerforwhatsapp.shared.AdLoadListener;

import app.gallery.MediaSliderDialog;

/**
 * Kind 16: the slider's native ad slot. A shown ad takes the place of the bottom bar; a hidden
 * slot gives the bar back.
 */
public final class AdLoadCallback implements AdLoadListener {
    public final MediaSliderDialog dialog;
    public final int kind;

    public AdLoadCallback(MediaSliderDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onAdLoaded() {
        // Each view is null-checked because the dialog's views may not be set when the callback
        // arrives.
        if (dialog.bottomBar != null) dialog.bottomBar.setVisibility(View.GONE);
        if (dialog.adFrame != null) dialog.adFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdHidden() {
        if (dialog.adFrame != null) dialog.adFrame.setVisibility(View.GONE);
        if (dialog.bottomBar != null) dialog.bottomBar.setVisibility(View.VISIBLE);
    }
}
