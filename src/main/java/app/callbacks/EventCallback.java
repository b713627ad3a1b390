/*
 * Holds five values whose meaning depends on which callback role is used. onChoice deletes media
 * from a MediaSliderDialog after a confirmation answer. invoke either forwards a position change
 * to za0.a with the event cast to kd (kind 0) or replays a position discontinuity to an
 * AnalyticsListener (any other kind).
 */
package app.callbacks;

import android.app.Activity;
import android.widget.Toast;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import app.gallery.DeleteFilesTask;
import app.gallery.MediaSliderDialog;
import model.MediaItem2;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.shared.ConfirmCallback;

import yads.dd2;
import yads.fe1;
import yads.id;
import yads.kd;
import yads.za0;

public final class EventCallback implements fe1, ListenerSet.Event, ConfirmCallback {
    public final int kind;
    public final Object owner;
    public final int index;
    public final Object first;
    public final Object second;

    /**
     * index is a list position for onChoice and for kind 0, but it is the discontinuity reason for
     * other kinds.
     */
    public EventCallback(int index, int kind, Object owner, Object first, Object second) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override // com.mirerel.cleanerforwhatsapp.shared.ConfirmCallback
    public final void onChoice(boolean confirmed) {
        // onChoice ignores kind. owner must be a MediaSliderDialog, and first and second must be
        // MediaItem2 values.
        MediaSliderDialog mediaSliderDialog = (MediaSliderDialog) this.owner;
        int position = this.index;
        MediaItem2 firstItem = (MediaItem2) this.first;
        MediaItem2 secondItem = (MediaItem2) this.second;
        // Deletion starts only while the dialog is still added and has a context. Otherwise a
        // short error toast is shown, but only if the activity exists and is not finishing.
        if (mediaSliderDialog.isAdded() && mediaSliderDialog.getContext() != null) {
            mediaSliderDialog.showProgress();
            // confirmed is passed through to DeleteFilesTask, so the task starts on either answer.
            // The task gets the dialog's section, the position and the first item, and it executes
            // on the second item.
            new DeleteFilesTask(mediaSliderDialog, mediaSliderDialog.getActivity(), confirmed, mediaSliderDialog.section, position, firstItem).execute(secondItem);
            return;
        }
        Activity activity = mediaSliderDialog.getActivity();
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.error_error_dialog_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                id subject = (id) this.owner;
                int position = this.index;
                dd2 oldValue = (dd2) this.first;
                dd2 newValue = (dd2) this.second;
                kd eventData = (kd) obj;
                za0.a(subject, position, oldValue, newValue, eventData);
                return;
            default:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.owner;
                int reason = this.index;
                Player.PositionInfo oldPosition = (Player.PositionInfo) this.first;
                Player.PositionInfo newPosition = (Player.PositionInfo) this.second;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                // Both the two-argument and the four-argument onPositionDiscontinuity are called,
                // in that order, so a listener that overrides either form receives the event.
                analyticsListener.onPositionDiscontinuity(eventTime, reason);
                analyticsListener.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
                return;
        }
    }
}
