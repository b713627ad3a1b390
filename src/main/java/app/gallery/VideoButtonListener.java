/*
 * Handles the replay and mute buttons of a video page by changing the shared MediaSliderDialog's
 * playback state and the holder's buttons, then always shows the controls.
 */
package app.gallery;

import android.view.View;

import com.mirerel.cleanerforwhatsapp.R;

/**
 * Buttons of a video page: kind 0 plays the video again after it ended, kind 1 turns the sound
 * on or off.
 */
public final class VideoButtonListener implements View.OnClickListener {
    public final MediaSliderDialog dialog;
    public final VideoViewHolder holder;
    public final int kind;

    public VideoButtonListener(MediaSliderDialog dialog, VideoViewHolder holder, int kind) {
        this.dialog = dialog;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        MediaSliderDialog d = this.dialog;
        if (kind == 0) {
            // Clearing playbackEnded and swapping the replay button for play/pause restores the
            // normal controls before playback restarts from the beginning.
            d.playbackEnded = false;
            holder.replayButton.setVisibility(View.GONE);
            holder.playPauseButton.setVisibility(View.VISIBLE);
            // Without a player only the buttons change.
            if (d.player != null) {
                d.player.seekTo(0);
                d.player.play();
            }
        } else {
            // The mute state lives on the dialog, not on the holder; the volume becomes 0 when
            // muted and 1 otherwise.
            d.startMuted = !d.startMuted;
            if (d.player != null) d.player.setVolume(d.startMuted ? 0f : 1f);
            holder.muteButton.setImageResource(d.startMuted ? R.drawable.sl_mute : R.drawable.sl_sound);
        }
        d.showControls();
    }
}
