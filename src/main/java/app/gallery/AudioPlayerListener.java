/*
 * Reacts to the shared player's events for one audio page. Play starts the position ticker and
 * keeps the screen on. The end of playback rewinds the player, swaps in the replay button and sets
 * playbackEnded, which mutes later isPlaying events until the replay button clears it.
 */
package app.gallery;

import android.os.Handler;
import android.view.View;

import androidx.media3.common.Player;

import com.mirerel.cleanerforwhatsapp.R;

import actions.DelayedAction;

/**
 * Same as PlayerControlsListener, but drives the play/pause and replay buttons of
 * AudioViewHolder.
 */
public final class AudioPlayerListener implements Player.Listener {
    public final AudioViewHolder holder;
    public final MediaSliderDialog fragment;

    public AudioPlayerListener(MediaSliderDialog mediaSliderDialog, AudioViewHolder audioViewHolder) {
        this.fragment = mediaSliderDialog;
        this.holder = audioViewHolder;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        MediaSliderDialog mediaSliderDialog = this.fragment;
        // Ignored once playback has ended and playbackEnded is set.
        if (!mediaSliderDialog.playbackEnded) {
            AudioViewHolder audioViewHolder = this.holder;
            // The icon shows the action a tap would take: pause while playing, play while paused.
            audioViewHolder.playPauseButton.setImageResource(isPlaying ? R.drawable.ic_slider_pause : R.drawable.ic_slider_play);
            if (isPlaying) {
                Handler handler = mediaSliderDialog.mainHandler;
                // Drops all pending work on mainHandler, not just this holder's, before posting.
                handler.removeCallbacksAndMessages(null);
                // Posted with no delay for an immediate update; DelayedAction then reposts itself
                // every 500 ms while playback lasts.
                handler.post(new DelayedAction(12, mediaSliderDialog, audioViewHolder, false));
            }
            // Keeps the screen on only while sound is actually playing.
            mediaSliderDialog.setKeepScreenOn(isPlaying);
            mediaSliderDialog.showControls();
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        MediaSliderDialog mediaSliderDialog = this.fragment;
        AudioViewHolder audioViewHolder = this.holder;
        // Only a positive duration in ms updates the seek bar and label.
        if (playbackState == Player.STATE_READY) {
            // The duration is read only once the player is ready, when it is known.
            long duration = mediaSliderDialog.player.getDuration();
            if (duration > 0) {
                audioViewHolder.seekBar.setMax((int) duration);
                audioViewHolder.durationText.setText(MediaSliderDialog.formatDuration(mediaSliderDialog, duration));
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // Set before the pause below, so the isPlaying false that the pause causes is ignored
            // by onIsPlayingChanged.
            mediaSliderDialog.playbackEnded = true;
            mediaSliderDialog.player.pause();
            mediaSliderDialog.setKeepScreenOn(false);
            // Rewinds so that a replay starts from the start.
            mediaSliderDialog.player.seekTo(0);
            // The replay button takes the place of play/pause until AudioButtonListener kind 0
            // swaps them back.
            audioViewHolder.playPauseButton.setVisibility(View.GONE);
            audioViewHolder.replayButton.setVisibility(View.VISIBLE);
            mediaSliderDialog.showControls();
        }
    }
}
