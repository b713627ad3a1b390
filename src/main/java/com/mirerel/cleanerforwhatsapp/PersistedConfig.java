/*
 * Carries out a confirmed category-sheet action, either as the ConfirmCallback of a dialog or
 * directly as a Runnable. Both paths end in run().
 */
package com.mirerel.cleanerforwhatsapp;

import com.mirerel.cleanerforwhatsapp.shared.ConfirmCallback;

import java.util.ArrayList;

import model.CategoryInfo;

/**
 * The confirmed action of the category sheet: mode 1 moves the whole category to the trash, mode 0
 * cleans it like a home selection of that one category.
 */
public final class PersistedConfig implements ConfirmCallback, Runnable {
    public final MainActivity activity;
    public final CategoryInfo item;
    public final int mode;

    public PersistedConfig(MainActivity activity, CategoryInfo item, int mode) {
        this.activity = activity;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public final void onChoice(boolean dontAskAgain) {
        // The don't-ask-again choice is not used here, so confirming always runs the action.
        run();
    }

    @Override
    public final void run() {
        // Returns when the activity is closing or another operation is running, so a second clean
        // or trash is not started on top of one in progress.
        if (activity.isFinishing() || activity.isOperationRunning()) {
            return;
        }
        if (mode == 1) {
            activity.trashTask = new MediaTrashTask(activity, item);
            activity.trashTask.execute();
        } else {
            ArrayList items = new ArrayList();
            items.add(item);
            activity.processItems(items);
        }
    }
}
