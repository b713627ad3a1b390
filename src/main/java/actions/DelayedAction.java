/*
 * One instance is posted on the dialog's main handler when playback starts. Each run reads the
 * player's position, writes it to the holder's seek bar and label, and posts itself again while
 * the player still plays.
 */
package actions;

import app.gallery.MediaSliderDialog;
import app.gallery.VideoViewHolder;
import app.gallery.AudioViewHolder;

/**
 * Progress ticker of the slider's player: shows the playback position on the page's seek bar and
 * label, and runs again every 500 ms while the player plays. Kind 11 drives a video page
 * (VideoViewHolder), kind 12 an audio page (AudioViewHolder).
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final MediaSliderDialog dialog;
    public final Object holder;
    public final boolean flag;

    public DelayedAction(int kind, MediaSliderDialog dialog, Object holder, boolean flag) {
        this.kind = kind;
        this.dialog = dialog;
        this.holder = holder;
        this.flag = flag;
    }

    @Override
    public final void run() {
        MediaSliderDialog d = this.dialog;
        // A released player ends the loop without touching the views.
        if (d.player == null) return;
        long position = d.player.getCurrentPosition();
        String text = MediaSliderDialog.formatDuration(d, position);
        if (kind == 11) {
            VideoViewHolder h = (VideoViewHolder) holder;
            // The position is in milliseconds, the same unit as the seek bar's max taken from the
            // duration.
            h.seekBar.setProgress((int) position);
            h.positionText.setText(text);
        } else {
            // Any kind other than 11 is treated as audio, so the holder must be an
            // AudioViewHolder.
            AudioViewHolder h = (AudioViewHolder) holder;
            h.seekBar.setProgress((int) position);
            h.positionText.setText(text);
        }
        // A pause stops the reposting; the next play posts a fresh instance.
        if (d.player.isPlaying()) d.mainHandler.postDelayed(this, 500);
    }
}
