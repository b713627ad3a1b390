/*
 * Runs each time the slider's pager settles on a page, moving the dialog's single player from the
 * old page to the new one.
 */
package app.gallery;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A new page stops the old page's playback, binds the new page's info and plays it when it is a
 * video or audio file.
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final MediaSliderDialog dialog;

    public PageChangeListener(MediaSliderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPageSelected(int position) {
        MediaSliderDialog d = this.dialog;
        // The pager reports the page it opened on; it is already playing.
        if (position == d.currentPosition && d.playingIndex == position) return;
        // Released rather than reset: the player's listeners hold the old page's holder.
        d.releasePlayer();
        // Set before startPlayback, so runnables that compare their position to currentPosition
        // now see the new page.
        d.currentPosition = position;
        // The page's info is bound before playback starts, so it shows even if the page does not
        // play.
        d.updateInfoAt(position);
        d.startPlayback(position);
    }
}
