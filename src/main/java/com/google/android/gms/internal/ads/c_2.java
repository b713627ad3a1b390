package com.google.android.gms.internal.ads;

/**
 * Not a library class: the app's own small holder that the shrinker put under this name. For the
 * rewarded button (RewardedAdClickListener) it is what a shown rewarded ad returns to: c the
 * activity, d the dialog, e the dismiss action.
 */
public final class c_2 {
    public Object c;
    public Object d;
    public Object e;
}
