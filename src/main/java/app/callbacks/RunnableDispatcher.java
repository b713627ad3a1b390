/*
 * Carries one deferred call, chosen by kind, to a listener, a result registry, an activity or an
 * ad helper. index supplies the int argument and callback the object argument. The kinds cover
 * media3 listener and DRM events, activity-result delivery, profile installer diagnostics, trash
 * deletion results and native ad hiding. Every field is final and set only in a constructor.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.profileinstaller.ProfileInstaller;

import com.mirerel.cleanerforwhatsapp.R;
import com.mirerel.cleanerforwhatsapp.TrashActivity;
import com.mirerel.cleanerforwhatsapp.shared.NativeAdWaterfall;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.SnackbarUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import yads.fe1;
import yads.ie1;

/**
 * One Runnable serves several unrelated callbacks. kind picks what run() does, so the types
 * expected in target and callback, and the meaning of index, depend on it.
 */
public final class RunnableDispatcher implements Runnable {
    public final Object callback;
    public final int index;
    public final int kind;
    public final Object target;

    /**
     * This constructor always sets kind to 4, so run() forwards this listener and index to
     * the DRM event dispatcher.
     */
    public RunnableDispatcher(DrmSessionEventListener.EventDispatcher eventDispatcher, DrmSessionEventListener drmSessionEventListener, int index) {
        this.kind = 4;
        this.target = eventDispatcher;
        this.callback = drmSessionEventListener;
        this.index = index;
    }

    /**
     * The argument order is index, target, kind, callback, which differs from the field order.
     */
    public RunnableDispatcher(int index, Object target, int kind, Object callback) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind outside 0 to 7 reaches the default branch, which casts target to
        // NativeAdWaterfall; an object of another type throws ClassCastException there.
        switch (this.kind) {
            case 0:
                // Kind 0 passes the listener set, index and the fe1 to ie1.a.
                ie1.a((CopyOnWriteArraySet) this.target, this.index, (fe1) this.callback);
                return;
            case 1:
                ((ActivityResultRegistry) this.target).dispatchResult(this.index, ((ActivityResultContract.SynchronousResult) this.callback).getValue());
                return;
            case 2:
                ((ActivityResultRegistry) this.target).dispatchResult(this.index, Activity.RESULT_CANCELED, new Intent().setAction(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST).putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_SEND_INTENT_EXCEPTION, (IntentSender.SendIntentException) this.callback));
                return;
            case 3:
                ((ListenerSet) this.target).sendEvent(this.index, (ListenerSet.Event) this.callback);
                return;
            case 4:
                DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher) this.target;
                ((DrmSessionEventListener) this.callback).onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId, this.index);
                return;
            case 5:
                ((ProfileInstaller.DiagnosticsCallback) this.target).onResultReceived(this.index, this.callback);
                return;
            case 6:
                TrashActivity activity = (TrashActivity) this.target;
                ArrayList selected = (ArrayList) this.callback;
                // Loading and busy state are cleared before any outcome message, on every path.
                activity.loadingView.setVisibility(View.GONE);
                activity.setBusy(false);
                // index counts the deleted files. With 3 selected, 3 shows the count message, 1 or
                // 2 shows partial deletion, and 0 shows the error. An empty selection with index 0
                // takes this first branch and reports 0 deleted. Only this branch passes the
                // negated premium status.
                if (this.index == selected.size()) {
                    SnackbarUtils.showMessageSnackbar(activity, activity.getString(R.string.message_deleted, new Object[]{Integer.valueOf(this.index)}), !PremiumHelper.isPremium(activity));
                    return;
                } else if (this.index > 0) {
                    SnackbarUtils.showMessageSnackbar(activity, activity.getString(R.string.message_partial_deletion), false);
                    return;
                } else {
                    SnackbarUtils.showMessageSnackbar(activity, activity.getString(R.string.error_message_deletion), false);
                    return;
                }
            case 7:
                TrashActivity activity2 = (TrashActivity) this.target;
                String filePath = (String) this.callback;
                activity2.loadingView.setVisibility(View.GONE);
                activity2.setBusy(false);
                // Kind 7 handles a single file. A positive index removes the file's entry and
                // shows the deleted message. Zero or less only clears the loading and busy state
                // and shows nothing.
                if (this.index > 0) {
                    activity2.removeEntry(filePath);
                    SnackbarUtils.showMessageSnackbar(activity2, activity2.getString(R.string.message_file_deleted), !PremiumHelper.isPremium(activity2));
                    return;
                }
                return;
            default:
                // The ad waterfall receives index and the Runnable.
                NativeAdWaterfall.runCancellableHide((NativeAdWaterfall) this.target, this.index, (Runnable) this.callback);
                return;
        }
    }
}
