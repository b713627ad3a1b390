package app.gallery;

import android.os.Handler;
import android.view.View;

import androidx.media3.common.Player;

import com.mirerel.cleanerforwhatsapp.R;

import actions.DelayedAction;

/**
 * Same as PlayerControlsListener, but drives the play/pause and replay buttons of
 * VideoViewHolder2.
 */
public final class VideoPlayerListener implements Player.Listener {
    public final VideoViewHolder2 holder;
    public final MediaSliderDialog fragment;

    public VideoPlayerListener(MediaSliderDialog mediaSliderDialog, VideoViewHolder2 videoViewHolder2) {
        this.fragment = mediaSliderDialog;
        this.holder = videoViewHolder2;
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        MediaSliderDialog fragment2 = this.fragment;
        // Ignored once playback has ended and actionHidden is set.
        if (!fragment2.actionHidden) {
            VideoViewHolder2 videoViewHolder2 = this.holder;
            videoViewHolder2.playPauseButton.setImageResource(z ? R.drawable.ic_slider_pause : R.drawable.ic_slider_play);
            if (z) {
                Handler handler = fragment2.mainHandler;
                // Drops all pending work on mainHandler, not just this holder's, before posting.
                handler.removeCallbacksAndMessages(null);
                handler.post(new DelayedAction(12, fragment2, videoViewHolder2, false));
            }
            fragment2.setKeepScreenOn(z);
            fragment2.showControls();
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        MediaSliderDialog mediaSliderDialog = this.fragment;
        VideoViewHolder2 videoViewHolder2 = this.holder;
        // Only a positive duration in ms updates the seek bar and label.
        if (i == Player.STATE_READY) {
            long duration = mediaSliderDialog.player.getDuration();
            if (duration > 0) {
                videoViewHolder2.seekBar.setMax((int) duration);
                videoViewHolder2.durationText.setText(MediaSliderDialog.formatDuration(mediaSliderDialog, duration));
            }
        } else if (i == Player.STATE_ENDED) {
            mediaSliderDialog.actionHidden = true;
            mediaSliderDialog.player.pause();
            mediaSliderDialog.setKeepScreenOn(false);
            mediaSliderDialog.player.seekTo(0);
            videoViewHolder2.playPauseButton.setVisibility(View.GONE);
            videoViewHolder2.replayButton.setVisibility(View.VISIBLE);
            mediaSliderDialog.showControls();
        }
    }
}
