/*
 * Holds the views of one audio page in the slider, for AudioPlayerListener, AudioButtonListener
 * and DelayedAction to read.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * All view fields start null. The creator must fill them before listeners use them, since the
 * listeners dereference them without checks.
 */
public final class AudioViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView durationText;
    public ImageButton menuButton;
    public ImageButton playPauseButton;
    public PlayerView playerView;
    public TextView positionText;
    public ImageButton replayButton;
    public SeekBar seekBar;
    public View controlsRow;
    public ImageButton muteButton;

    /**
     * Only hands the view to the base class; no child view is looked up here.
     */
    public AudioViewHolder(View view) {
        super(view);
    }
}
