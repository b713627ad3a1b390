/*
 * Receives observed values and routes them by mode to a target typed as KeyEvent.Callback, which
 * both activities and views implement. Mode 0 stores a size on MainActivity, treating null as 0,
 * and refreshes its size views. Mode 1 shows a TextView with the formatted size, or hides it when
 * the size is 0 or less. Any other mode stores a trash list on TrashActivity and reschedules its
 * refresh runnable.
 */
package com.mirerel.cleanerforwhatsapp;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.util.List;

public final class ObservedChangeHandler implements Observer {
    public final int mode;
    public final KeyEvent.Callback target;

    public ObservedChangeHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                Long size = (Long) value;
                activity.observedSize = size != null ? size : 0;
                activity.updateSizeViews();
                break;
            }
            case 1: {
                TextView textView = (TextView) target;
                Long bytes = (Long) value;
                long size = bytes != null ? bytes : 0;
                if (size > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(StorageHelper.formatSize(size, " "));
                } else {
                    textView.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                TrashActivity activity = (TrashActivity) target;
                activity.trashItems = (List) value;
                Handler handler = activity.handler;
                TrashListUpdater runnable = activity.refreshRunnable;

                // Removing the pending post first debounces bursts: several changes within 250 ms
                // lead to one refresh with the latest list.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 250);
                break;
            }
        }
    }
}
