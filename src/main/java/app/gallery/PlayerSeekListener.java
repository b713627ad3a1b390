/*
 * Turns user drags on a video seek bar into player seeks, in the milliseconds that
 * PlayerControlsListener uses for the seek bar max. Both kind values behave the same: a progress
 * change seeks only when it comes from the user and a player exists. The four touch hooks are
 * empty, so seeking follows the thumb continuously rather than waiting for release.
 */
package app.gallery;

import android.widget.SeekBar;

import androidx.media3.common.Player;

public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final MediaSliderDialog fragment;

    public PlayerSeekListener(MediaSliderDialog mediaSliderDialog, int kind) {
        // 0 selects the first branch of each switch, and every other value selects the default
        // branch, which behaves the same.
        this.kind = kind;
        this.fragment = mediaSliderDialog;
    }

    /**
     * The touch hooks do nothing, so starting or ending a drag neither pauses nor resumes
     * playback.
     */
    private final void onSeekDragEnd(SeekBar seekBar) {
    }

    private final void onSeekDragStart(SeekBar seekBar) {
    }

    private final void onSeekTouchUp(SeekBar seekBar) {
    }

    private final void onSeekTouchDown(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.kind) {
            case 0:
                // Seeks only on user drags. Programmatic setProgress calls arrive with fromUser false, so
                // position updates never loop back into seekTo.
                if (fromUser) {
                    Player player = this.fragment.player;
                    // A null player makes the drag a no-op.
                    if (player != null) {
                        player.seekTo(progress);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (fromUser) {
                    Player player2 = this.fragment.player;
                    if (player2 != null) {
                        player2.seekTo(progress);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                onSeekTouchDown(seekBar);
                return;
            default:
                onSeekDragStart(seekBar);
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                onSeekTouchUp(seekBar);
                return;
            default:
                onSeekDragEnd(seekBar);
                return;
        }
    }
}
