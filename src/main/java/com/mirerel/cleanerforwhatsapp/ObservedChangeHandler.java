package com.mirerel.cleanerforwhatsapp;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.util.List;

/**
 * mode fixes both the target's type and the value's type. A mismatched pair fails with
 * ClassCastException.
 */
public final class ObservedChangeHandler implements Observer {
    public final int mode;
    public final KeyEvent.Callback target;

    public ObservedChangeHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                Long value = (Long) o;
                // A null value counts as size 0.
                activity.observedSize = value != null ? value : 0;
                activity.updateSizeViews();
                break;
            }
            case 1: {
                TextView tv = (TextView) target;
                Long bytes = (Long) o;
                long v = bytes != null ? bytes : 0;
                // The view is hidden for null, zero or negative sizes.
                if (v > 0) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(StorageHelper.formatSize(v, " "));
                } else {
                    tv.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                TrashActivity activity = (TrashActivity) target;
                activity.trashItems = (List) o;
                Handler h = activity.handler;
                TrashListUpdater runnable = activity.refreshRunnable;

                // The pending refresh is dropped before reposting, so changes arriving within 250
                // ms produce a single refresh.
                h.removeCallbacks(runnable);
                h.postDelayed(runnable, 250);
                break;
            }
        }
    }
}
