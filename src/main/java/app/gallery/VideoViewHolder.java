/*
 * Holder for a video item. The constructor only stores the item view, and every player and control
 * field stays null until it is assigned after construction; none of them is final, so they can be
 * set later.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public ImageButton replayButton;
    public ImageButton menuButton;
    public ImageButton playPauseButton;
    public TextView positionText;
    public TextView durationText;
    public SeekBar seekBar;
    public PlayerView playerView;
    public View rootView;
    public View controlsRow;
    public ImageButton muteButton;

    public VideoViewHolder(View itemView) {
        super(itemView);
    }

}
