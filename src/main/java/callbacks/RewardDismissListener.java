/*
 * Clears the AdManager's pending reward and its reward-granted flag when a dialog is dismissed,
 * but only for kind 3.
 */
package callbacks;

import android.content.DialogInterface;

import com.mirerel.cleanerforwhatsapp.shared.AdManager;

/**
 * Dismiss listener of a dialog with the rewarded button (kind 3): the reward and the pending
 * rewarded show belong to that dialog, so both are cleared with it.
 */
public final class RewardDismissListener implements DialogInterface.OnDismissListener {

    public final AdManager owner;
    public final int kind;

    public RewardDismissListener(AdManager owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Other kinds leave the ad state unchanged on dismiss.
        if (kind == 3) {
            owner.pendingReward = null;
            owner.rewardGranted = false;
        }
    }
}
