/*
 * Keeps one video page's controls in step with the fragment's player: the play/pause icon,
 * keep-screen-on, the seek bar range, the duration text and the replay button after playback ends.
 * It shares the fragment's playbackEnded flag, mainHandler and player. STATE_ENDED sets
 * playbackEnded, so later play/pause changes no longer touch the controls.
 */
package app.gallery;

import android.os.Handler;
import android.view.View;

import androidx.media3.common.Player;

import com.mirerel.cleanerforwhatsapp.R;

import actions.DelayedAction;

public final class PlayerControlsListener implements Player.Listener {
    public final VideoViewHolder holder;
    public final MediaSliderDialog fragment;

    public PlayerControlsListener(MediaSliderDialog mediaSliderDialog, VideoViewHolder videoViewHolder) {
        this.fragment = mediaSliderDialog;
        this.holder = videoViewHolder;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        MediaSliderDialog mediaSliderDialog = this.fragment;
        // While playbackEnded is set by the end-of-playback branch below, play/pause changes leave
        // the controls untouched.
        if (!mediaSliderDialog.playbackEnded) {
            VideoViewHolder videoViewHolder = this.holder;
            videoViewHolder.playPauseButton.setImageResource(isPlaying ? R.drawable.ic_slider_pause : R.drawable.ic_slider_play);
            if (isPlaying) {
                Handler handler = mediaSliderDialog.mainHandler;
                // Every pending callback and message on the shared handler is removed, so only the
                // newly posted action stays queued.
                handler.removeCallbacksAndMessages(null);
                handler.post(new DelayedAction(11, mediaSliderDialog, videoViewHolder, false));
            }
            mediaSliderDialog.setKeepScreenOn(isPlaying);
            mediaSliderDialog.showControls();
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        MediaSliderDialog mediaSliderDialog = this.fragment;
        VideoViewHolder videoViewHolder = this.holder;
        // An unknown duration (negative) or zero leaves the seek bar max
        // and duration text unchanged.
        if (playbackState == Player.STATE_READY) {
            long duration = mediaSliderDialog.player.getDuration();
            if (duration > 0) {
                // Seek bar units are milliseconds, matching the positions PlayerSeekListener
                // passes to seekTo.
                videoViewHolder.seekBar.setMax((int) duration);
                videoViewHolder.durationText.setText(MediaSliderDialog.formatDuration(mediaSliderDialog, duration));
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // The flag is set before pausing, so the isPlaying change from the pause is ignored
            // and does not put the play icon back over the replay button.
            mediaSliderDialog.playbackEnded = true;
            mediaSliderDialog.player.pause();
            mediaSliderDialog.setKeepScreenOn(false);
            mediaSliderDialog.player.seekTo(0);
            videoViewHolder.playPauseButton.setVisibility(View.GONE);
            videoViewHolder.replayButton.setVisibility(View.VISIBLE);
            mediaSliderDialog.showControls();
        }
    }
}
