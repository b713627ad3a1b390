/*
 * Deferred playback work for the slider, posted on the pager. Each run first checks that the
 * dialog is still attached and still shows the same page.
 */
package app.gallery;

/**
 * Kind 0 starts playback of a page whose holder was not laid out yet; kind 2 binds and plays the
 * page that took the place of a removed item.
 */
public final class PositionRunnable implements Runnable {
    public final MediaSliderDialog dialog;
    public final int position;
    public final int kind;

    public PositionRunnable(MediaSliderDialog dialog, int position, int kind) {
        this.dialog = dialog;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MediaSliderDialog d = this.dialog;
        // Only the page still shown is played.
        if (!d.isAdded() || d.pager == null || d.currentPosition != position) return;
        // Kind 0 only waits for a holder; any other kind takes the kind 2 path.
        if (kind == 0) {
            // Waits a frame while the page has no holder, instead of spinning on the queue.
            if (d.playerViewAt(position) == null) {
                d.pager.postDelayed(this, 16);
                return;
            }
            // Playback starts once the page's player view exists.
            d.startPlayback(position);
            return;
        }
        // The player listeners belong to the removed page's holder, so a fresh player is built.
        d.releasePlayer();
        // Info is refreshed first, because the item at this position is now a different file.
        d.updateInfoAt(position);
        d.startPlayback(position);
    }
}
