/*
 * Handles every button of the slider, chosen by kind. Kinds 2 to 5 act on the dialog's views and
 * player. The other kinds act on the file at currentPosition and need a live activity.
 */
package app.gallery;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.DialogHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callbacks.EventCallback;
import model.MediaItem2;

/**
 * The slider's buttons, by kind: 0 and 7 show the file's details, 1 and 6 move the file to another
 * folder, 2 closes the help overlay for good, 3 and 4 hide or show the slider's bars around a
 * video or audio page, 5 pauses or resumes playback, 8 asks before moving the file to the trash.
 */
public final class SliderClickListener implements View.OnClickListener {
    public final MediaSliderDialog dialog;
    public final int kind;

    public SliderClickListener(MediaSliderDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        MediaSliderDialog d = this.dialog;
        switch (this.kind) {
            case 2:
                // Stored in the preferences, so the overlay stays hidden in later slider sessions.
                d.helpOverlay.setVisibility(View.GONE);
                d.prefs.edit().putBoolean("showHelp", false).apply();
                return;
            case 3:
            case 4:
                // Toggles the details view, whichever state it is in.
                if (d.detailsView != null) {
                    d.detailsView.setVisibility(d.detailsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                d.showControls();
                return;
            case 5:
                // After playback ends this button does nothing; the replay button restarts
                // playback instead.
                if (d.player != null && !d.playbackEnded) {
                    if (d.player.isPlaying()) d.player.pause();
                    else d.player.play();
                }
                d.showControls();
                return;
        }
        // Kinds 0, 1, 6, 7 and 8 all need a valid current item; an empty list or an out-of-range
        // position ends the click.
        if (d.items == null || d.currentPosition < 0 || d.currentPosition >= d.items.size()) return;
        MediaItem2 item = d.items.get(d.currentPosition);
        FragmentActivity activity = d.getActivity();
        if (activity == null) return;
        switch (this.kind) {
            case 1:
            case 6:
                // Below API 30 the file goes to the public folder of its kind; from 30 on the user
                // picks the target folder (FolderPickCallback).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // The task gets the position, so the moved item can be taken out of the
                    // slider.
                    new MoveFilesTask(d, activity, d.currentPosition, item).execute(item);
                } else {
                    // Launched with no starting folder; the result arrives in the launcher's
                    // callback, not here.
                    d.folderPickerLauncher.launch(null);
                }
                return;
            case 8:
                // Read once now, so the trash action uses the page that was shown when the user
                // tapped, even if the user swipes before confirming.
                int position = d.currentPosition;
                DialogHelper.showNoticeDialog(activity, R.string.slider_trash_confirm, R.string.slider_trash,
                        () -> new EventCallback(position, 0, d, item, item).onChoice(false));
                return;
            default:
                // Day/month/year with 24-hour time, in the device's default locale.
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(item.lastModified));
                // OK only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.slider_details)
                        .setMessage(d.getString(R.string.slider_details_text, item.name,
                                StorageHelper.formatSize(item.size, " "), date, item.path))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
        }
    }
}
