/*
 * Deferred work for the slider, chosen by kind, all reading the dialog's current page and player.
 */
package app.gallery;

import android.view.View;

/**
 * The slider's own runnables: kind 0 resumes playback of the current page, kind 1 hides the player
 * controls (posted 3000 ms after showControls), kind 2 binds the first page once the pager is laid
 * out and starts its playback.
 */
public final class SliderCallback implements Runnable {
    public final MediaSliderDialog dialog;
    public final int kind;

    public SliderCallback(MediaSliderDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MediaSliderDialog d = this.dialog;
        switch (this.kind) {
            case 1:
                // Each view is null-checked, since no page may have active controls.
                if (d.activeControls != null) d.activeControls.setVisibility(View.GONE);
                if (d.activeActionButton != null) d.activeActionButton.setVisibility(View.GONE);
                return;
            case 2:
                // A detached dialog is skipped, because binding and playback need its views.
                if (!d.isAdded()) return;
                d.updateInfoAt(d.currentPosition);
                d.startPlayback(d.currentPosition);
                return;
            default:
                // Kind 0 and any unknown kind only start a player when none exists, so a page that
                // is already playing is not restarted.
                if (d.isAdded() && d.player == null) d.startPlayback(d.currentPosition);
        }
    }
}
