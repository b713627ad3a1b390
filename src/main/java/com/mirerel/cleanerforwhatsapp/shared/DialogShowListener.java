package com.mirerel.cleanerforwhatsapp.shared;

import android.content.DialogInterface;

import app.dialogs.DialogCallbacks;

/**
 * Grants the reward as soon as the dialog appears, updating the button state first.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    // The visual updater
    public final ProgressUpdater progressUpdater;
    // The ad holder that grants the reward
    public final AdManager holder;
    public final DialogCallbacks followUp;

    public DialogShowListener(ProgressUpdater progressUpdater, AdManager holder, String placement, DialogCallbacks followUp) {
        this.progressUpdater = progressUpdater;
        this.holder = holder;
        this.followUp = followUp;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // 1. Update the visual state
        this.progressUpdater.run();

        // 2. Execute the final reward logic in the holder
        this.holder.finishReward(this.followUp);
    }
}
