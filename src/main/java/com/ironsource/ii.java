/*
 * Defers one of two actions until run, choosing it by kind and casting the three untyped values
 * only inside the matching case. A value of the wrong type therefore fails with a
 * ClassCastException when the task runs, not when it is built. Any other kind returns without
 * doing anything.
 */
package com.ironsource;

import com.mirerel.cleanerforwhatsapp.MainActivity;

import java.util.ArrayList;

/**
 * App code that the shrinker merged under this library name: small Runnables of up to three
 * values, picked by kind. Kind 13: the accounts of the folder are known; the home screen shows the
 * active one (first: MainActivity, second: active id, third: ArrayList of account ids). Kind 17:
 * the end of a review request (see run).
 */
public final class ii implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ii(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13:
                ((MainActivity) first).showAccounts((String) second, (ArrayList<String>) third);
                return;
            case 17: {
                // After a review request (first: the follow-up task or null, second: the activity,
                // third: the trigger): the follow-up runs unless the activity is going away.
                Runnable next = (Runnable) first;
                if (next != null && !((android.app.Activity) second).isFinishing()) {
                    next.run();
                }
                return;
            }
            default:
                return;
        }
    }
}
