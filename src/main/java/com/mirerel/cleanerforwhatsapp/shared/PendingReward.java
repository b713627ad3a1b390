/*
 * A plain mutable holder. All three fields are untyped Objects and stay null until set, so readers
 * must cast them.
 */
package com.mirerel.cleanerforwhatsapp.shared;

/**
 * For the rewarded button (RewardedAdClickListener): what a shown rewarded ad returns to, the
 * activity, the dialog and the dismiss action.
 */
public final class PendingReward {
    public Object activity;
    public Object dialog;
    public Object onDismiss;
}
